/*
 * Wires a contact field row's views into its holder and later releases them. The constructor looks
 * up the request button, field name and field value in the source view by resource id, each
 * checked against the expected widget type, and stores them on the target holder; unbind clears
 * those references and may be called only once per binding.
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

public class ContactDetailsRecyclerAdapter$ContactFieldItemViewHolder_ViewBinding implements Unbinder {
  private ContactDetailsRecyclerAdapter.ContactFieldItemViewHolder target;

  @UiThread
  public ContactDetailsRecyclerAdapter$ContactFieldItemViewHolder_ViewBinding(ContactDetailsRecyclerAdapter.ContactFieldItemViewHolder target,
      View source) {
    this.target = target;

    target.requestButton = Utils.findRequiredViewAsType(source, R.id.request_button, "field 'requestButton'", Button.class);
    target.fieldNameText = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldNameText'", TextView.class);
    target.fieldValueText = Utils.findRequiredViewAsType(source, R.id.field_value, "field 'fieldValueText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsRecyclerAdapter.ContactFieldItemViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails with an exception instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestButton = null;
    target.fieldNameText = null;
    target.fieldValueText = null;
  }
}
