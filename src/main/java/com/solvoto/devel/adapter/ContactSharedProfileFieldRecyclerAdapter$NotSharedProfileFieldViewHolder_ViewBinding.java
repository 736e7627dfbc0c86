/*
 * Connects the holder for a field not yet shared to its layout: the constructor copies the name
 * and value TextViews and the share Button into the holder, and unbind clears the stored holder
 * first and then each of those three fields.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class ContactSharedProfileFieldRecyclerAdapter$NotSharedProfileFieldViewHolder_ViewBinding implements Unbinder {
  private ContactSharedProfileFieldRecyclerAdapter.NotSharedProfileFieldViewHolder target;

  @UiThread
  public ContactSharedProfileFieldRecyclerAdapter$NotSharedProfileFieldViewHolder_ViewBinding(ContactSharedProfileFieldRecyclerAdapter.NotSharedProfileFieldViewHolder target,
      View source) {
    this.target = target;

    target.fieldNameText = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldNameText'", TextView.class);
    target.fieldValueText = Utils.findRequiredViewAsType(source, R.id.field_value, "field 'fieldValueText'", TextView.class);
    // The holder's constructor attaches its click listener to this button right after binding, so
    // a missing share view fails before any listener is set.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share, "field 'shareButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSharedProfileFieldRecyclerAdapter.NotSharedProfileFieldViewHolder target = this.target;
    // Repeat unbind calls throw here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldNameText = null;
    target.fieldValueText = null;
    target.shareButton = null;
  }
}
