/*
 * Connects the holder for a field the contact requested to its layout: the constructor copies the
 * name and value TextViews and the share and dismiss Buttons into the holder, and unbind nulls its
 * target reference before clearing those four fields.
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

public class ContactSharedProfileFieldRecyclerAdapter$RequestedProfileFieldViewHolder_ViewBinding implements Unbinder {
  private ContactSharedProfileFieldRecyclerAdapter.RequestedProfileFieldViewHolder target;

  @UiThread
  public ContactSharedProfileFieldRecyclerAdapter$RequestedProfileFieldViewHolder_ViewBinding(ContactSharedProfileFieldRecyclerAdapter.RequestedProfileFieldViewHolder target,
      View source) {
    this.target = target;

    target.fieldNameText = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldNameText'", TextView.class);
    target.fieldValueText = Utils.findRequiredViewAsType(source, R.id.field_value, "field 'fieldValueText'", TextView.class);
    // Both buttons must exist with these ids and be Buttons, because the holder sets click
    // listeners on them right after this runs.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share, "field 'shareButton'", Button.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismiss, "field 'dismissButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSharedProfileFieldRecyclerAdapter.RequestedProfileFieldViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldNameText = null;
    target.fieldValueText = null;
    target.shareButton = null;
    target.dismissButton = null;
  }
}
