/*
 * Binds the two text views of the no-profile placeholder row, the empty-state title and its
 * subtext, onto a ContactNoProfileSetupViewHolder, and detaches them again on unbind.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ContactDetailsRecyclerAdapter$ContactNoProfileSetupViewHolder_ViewBinding implements Unbinder {
  private ContactDetailsRecyclerAdapter.ContactNoProfileSetupViewHolder target;

  @UiThread
  public ContactDetailsRecyclerAdapter$ContactNoProfileSetupViewHolder_ViewBinding(
      ContactDetailsRecyclerAdapter.ContactNoProfileSetupViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view found there is not a TextView.
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsRecyclerAdapter.ContactNoProfileSetupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the field resets makes any later unbind call hit the check above.
    this.target = null;

    target.emptyText = null;
    target.subText = null;
  }
}
