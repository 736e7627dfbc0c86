/*
 * Binds the profile header row's circular image and its name and title text views onto a
 * ProfileHeaderViewHolder, and releases them when unbind is called. The binding keeps a reference
 * to the holder until unbind, after which both that reference and the holder's view fields are
 * null.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CircularImageView;

public class ContactDetailsRecyclerAdapter$ProfileHeaderViewHolder_ViewBinding implements Unbinder {
  private ContactDetailsRecyclerAdapter.ProfileHeaderViewHolder target;

  @UiThread
  public ContactDetailsRecyclerAdapter$ProfileHeaderViewHolder_ViewBinding(ContactDetailsRecyclerAdapter.ProfileHeaderViewHolder target,
      View source) {
    this.target = target;

    // The description string appears only in the error raised when the id is absent or the view
    // found has another type.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircularImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsRecyclerAdapter.ProfileHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.nameText = null;
    target.titleText = null;
  }
}
