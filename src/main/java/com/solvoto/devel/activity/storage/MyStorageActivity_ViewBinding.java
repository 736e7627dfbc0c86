/*
 * Binds the my-storage activity's app bar and its layout into the activity's fields after the base
 * binding has run. The source is the window's decor view unless another view is given. Unbind
 * nulls both fields and then lets the base class release the rest.
 */
package com.solvoto.devel.activity.storage;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class MyStorageActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private MyStorageActivity target;

  @UiThread
  public MyStorageActivity_ViewBinding(MyStorageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStorageActivity_ViewBinding(MyStorageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyStorageActivity target = this.target;
    // Because target is cleared first, a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
