/*
 * Connects an OrganizeLibraryRecyclerAdapter.HeaderViewHolder to the title text and the more image
 * of one shelf header row, and unbind later sets those two holder fields back to null.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class OrganizeLibraryRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OrganizeLibraryRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public OrganizeLibraryRecyclerAdapter$HeaderViewHolder_ViewBinding(
      OrganizeLibraryRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.sectionHeaderNameText = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionHeaderNameText'", TextView.class);
    target.moreImage = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizeLibraryRecyclerAdapter.HeaderViewHolder target = this.target;
    // Because target is cleared on the first unbind, a second call throws IllegalStateException
    // instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHeaderNameText = null;
    target.moreImage = null;
  }
}
