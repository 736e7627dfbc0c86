/*
 * Binds the navigator activity's app bar, and the linear layout that receives the breadcrumb bar,
 * in addition to the bindings of the base activity. Unbind clears both fields before calling the
 * base unbind. The one-argument constructor looks views up in the window's decor view, so the
 * content view must already be set.
 */
package com.solvoto.devel.activity.storage;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class StorageItemNavigatorActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private StorageItemNavigatorActivity target;

  @UiThread
  public StorageItemNavigatorActivity_ViewBinding(StorageItemNavigatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageItemNavigatorActivity_ViewBinding(StorageItemNavigatorActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StorageItemNavigatorActivity target = this.target;
    // A second unbind throws here, before super.unbind runs again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
