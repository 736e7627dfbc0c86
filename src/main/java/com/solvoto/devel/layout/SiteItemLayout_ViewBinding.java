/*
 * Connects a SiteItemLayout's five view fields to views looked up by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the layout itself as the source.
 * Each lookup is required, so a missing view or a view of the wrong type throws during
 * construction.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SiteItemLayout_ViewBinding implements Unbinder {
  private SiteItemLayout target;

  @UiThread
  public SiteItemLayout_ViewBinding(SiteItemLayout target) {
    // Binding to the layout itself means the ids are searched among this view's own children.
    this(target, target);
  }

  @UiThread
  public SiteItemLayout_ViewBinding(SiteItemLayout target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.siteIcon = Utils.findRequiredViewAsType(source, R.id.site_icon, "field 'siteIcon'", ImageView.class);
    target.userAccountText = Utils.findRequiredViewAsType(source, R.id.user_account, "field 'userAccountText'", TextView.class);
    target.siteText = Utils.findRequiredViewAsType(source, R.id.site, "field 'siteText'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteItemLayout target = this.target;
    // The target reference is cleared before the fields, so a second unbind call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.siteIcon = null;
    target.userAccountText = null;
    target.siteText = null;
    target.status = null;
  }
}
