/*
 * Binds the section header holder's single title view by id from the source view and nulls it on
 * unbind. A second unbind finds target already null and throws IllegalStateException.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class StoreRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private StoreRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public StoreRecyclerAdapter$HeaderViewHolder_ViewBinding(StoreRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.sectionHeaderText = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionHeaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeaderText = null;
  }
}
