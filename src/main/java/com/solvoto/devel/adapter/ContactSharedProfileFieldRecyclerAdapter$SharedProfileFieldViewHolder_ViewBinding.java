/*
 * Connects the holder for an already shared field to its layout: the constructor copies the name
 * and value TextViews and the unshare Button into the holder, and unbind drops the target and
 * nulls those three fields.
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

public class ContactSharedProfileFieldRecyclerAdapter$SharedProfileFieldViewHolder_ViewBinding implements Unbinder {
  private ContactSharedProfileFieldRecyclerAdapter.SharedProfileFieldViewHolder target;

  @UiThread
  public ContactSharedProfileFieldRecyclerAdapter$SharedProfileFieldViewHolder_ViewBinding(ContactSharedProfileFieldRecyclerAdapter.SharedProfileFieldViewHolder target,
      View source) {
    this.target = target;

    target.fieldNameText = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldNameText'", TextView.class);
    target.fieldValueText = Utils.findRequiredViewAsType(source, R.id.field_value, "field 'fieldValueText'", TextView.class);
    // This layout uses the unshare id rather than share, and the holder registers its click
    // listener on this button as soon as binding returns.
    target.unshareButton = Utils.findRequiredViewAsType(source, R.id.unshare, "field 'unshareButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSharedProfileFieldRecyclerAdapter.SharedProfileFieldViewHolder target = this.target;
    // Repeat unbind calls throw here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldNameText = null;
    target.fieldValueText = null;
    target.unshareButton = null;
  }
}
