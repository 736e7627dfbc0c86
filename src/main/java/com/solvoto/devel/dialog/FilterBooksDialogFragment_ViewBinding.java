package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Binds the dialog's shelf list and clears it again on unbind.
 */
public class FilterBooksDialogFragment_ViewBinding implements Unbinder {
  private FilterBooksDialogFragment target;

  @UiThread
  public FilterBooksDialogFragment_ViewBinding(FilterBooksDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterBooksDialogFragment target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
