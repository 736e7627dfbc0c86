package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds the dialog's option list and clears it again on unbind.
 */
public class MultiChoiceListDialogFragment_ViewBinding implements Unbinder {
  private MultiChoiceListDialogFragment target;

  @UiThread
  public MultiChoiceListDialogFragment_ViewBinding(MultiChoiceListDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiChoiceListDialogFragment target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
