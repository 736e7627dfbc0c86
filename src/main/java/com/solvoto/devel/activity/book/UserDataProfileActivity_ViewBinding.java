/*
 * Binds the activity's app bar and toolbar by id from a root view after the base binding has done
 * its own lookups, and clears them on unbind before handing on to the base unbind. The
 * one-argument constructor uses the window's decor view as the root.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class UserDataProfileActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private UserDataProfileActivity target;

  @UiThread
  public UserDataProfileActivity_ViewBinding(UserDataProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDataProfileActivity_ViewBinding(UserDataProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    UserDataProfileActivity target = this.target;
    // A repeated unbind throws here, before super.unbind runs, so the base bindings are never
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;

    super.unbind();
  }
}
