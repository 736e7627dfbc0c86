/*
 * Connects the header row holder to its layout: the constructor stores the holder and copies the
 * title TextView into it, and unbind reverses that.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ContactSharedProfileFieldRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ContactSharedProfileFieldRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public ContactSharedProfileFieldRecyclerAdapter$HeaderViewHolder_ViewBinding(ContactSharedProfileFieldRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row has no view with this id or that view is not a
    // TextView.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'headerTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSharedProfileFieldRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
  }
}
