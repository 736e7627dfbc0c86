/*
 * Fills the two view fields of `StorageBreadcrumbLayout` by finding `R.id.scrollview` and
 * `R.id.breadcrumb_layout` in the source view and checking their types, and sets them back to null
 * on unbind. The one-argument constructor uses the target itself as the source view.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class StorageBreadcrumbLayout_ViewBinding implements Unbinder {
  private StorageBreadcrumbLayout target;

  @UiThread
  public StorageBreadcrumbLayout_ViewBinding(StorageBreadcrumbLayout target) {
    this(target, target);
  }

  @UiThread
  public StorageBreadcrumbLayout_ViewBinding(StorageBreadcrumbLayout target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", HorizontalScrollView.class);
    target.breadcrumbLayout = Utils.findRequiredViewAsType(source, R.id.breadcrumb_layout, "field 'breadcrumbLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageBreadcrumbLayout target = this.target;
    // Unbinding works once only. `target` is nulled afterwards, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.breadcrumbLayout = null;
  }
}
