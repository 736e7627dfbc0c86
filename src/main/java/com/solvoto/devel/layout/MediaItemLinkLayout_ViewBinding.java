/*
 * Connects MediaItemLinkLayout to its views: the constructor looks up the container, the image and
 * the three text views by id inside source and assigns them to the target's fields, throwing if
 * any of them is missing or has another type. unbind sets the same five fields back to null and
 * refuses to run twice.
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

public class MediaItemLinkLayout_ViewBinding implements Unbinder {
  private MediaItemLinkLayout target;

  @UiThread
  public MediaItemLinkLayout_ViewBinding(MediaItemLinkLayout target) {
    // The one-argument form searches for the views inside the target itself.
    this(target, target);
  }

  @UiThread
  public MediaItemLinkLayout_ViewBinding(MediaItemLinkLayout target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a failing lookup says which binding could not
    // be satisfied.
    target.linkContainerLayout = Utils.findRequiredViewAsType(source, R.id.link_container, "field 'linkContainerLayout'", LinearLayout.class);
    target.linkImage = Utils.findRequiredViewAsType(source, R.id.link_image, "field 'linkImage'", ImageView.class);
    target.linkTitleText = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'linkTitleText'", TextView.class);
    target.linkDomainText = Utils.findRequiredViewAsType(source, R.id.link_domain, "field 'linkDomainText'", TextView.class);
    target.linkDescriptionText = Utils.findRequiredViewAsType(source, R.id.link_description, "field 'linkDescriptionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaItemLinkLayout target = this.target;
    // target is cleared before the fields, so a second unbind fails on this check instead of
    // clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkContainerLayout = null;
    target.linkImage = null;
    target.linkTitleText = null;
    target.linkDomainText = null;
    target.linkDescriptionText = null;
  }
}
