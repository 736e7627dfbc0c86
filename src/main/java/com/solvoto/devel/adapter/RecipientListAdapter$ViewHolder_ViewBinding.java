/*
 * Connects a RecipientListAdapter.ViewHolder to the profile image, name text and checkbox of one
 * user row, and unbind later clears those three fields.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CircularImageView;

public class RecipientListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecipientListAdapter.ViewHolder target;

  @UiThread
  public RecipientListAdapter$ViewHolder_ViewBinding(RecipientListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The profile image is looked up as optional, so a layout without it leaves the field null
    // instead of throwing, unlike the two required views below.
    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.selected, "field 'checkImage'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecipientListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.name = null;
    target.checkImage = null;
  }
}
