/*
 * Binds four view fields of a SimpleListRecyclerAdapter.ViewHolder to views found by id in the
 * source view, and nulls them again on unbind. The constructor fills the fields, and unbind may
 * run only once after it: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SimpleListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SimpleListRecyclerAdapter.ViewHolder target;

  @UiThread
  public SimpleListRecyclerAdapter$ViewHolder_ViewBinding(SimpleListRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type; the quoted field
    // name identifies the failing field in that error.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelText'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleListRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call stop at the null check above.
    this.target = null;

    target.containerLayout = null;
    target.image = null;
    target.labelText = null;
    target.separator = null;
  }
}
