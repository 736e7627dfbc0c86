/*
 * Connects AbstractActivity's three optional view fields to views in its layout, and clears them
 * again. Each id is looked up under the given source view, by default the window's decor view, and
 * the field is set to null where the id is absent. unbind nulls the fields and the stored target,
 * so a second call throws.
 */
package com.solvoto.devel.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AbstractActivity_ViewBinding implements Unbinder {
  private AbstractActivity target;

  @UiThread
  public AbstractActivity_ViewBinding(AbstractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractActivity_ViewBinding(AbstractActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AbstractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.progressBar = null;
  }
}
