/*
 * Binds the archived-storage activity's two app bar views. The base binding runs first, then each
 * view is looked up by id in the source view and stored in the activity's fields; the source
 * defaults to the window's decor view. Unbind reverses this, nulling both fields before the base
 * class clears its own.
 */
package com.solvoto.devel.activity.storage;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class ArchivedStorageActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private ArchivedStorageActivity target;

  @UiThread
  public ArchivedStorageActivity_ViewBinding(ArchivedStorageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArchivedStorageActivity_ViewBinding(ArchivedStorageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArchivedStorageActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
