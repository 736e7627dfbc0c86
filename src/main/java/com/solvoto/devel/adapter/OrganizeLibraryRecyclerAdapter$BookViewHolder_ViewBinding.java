/*
 * Connects an OrganizeLibraryRecyclerAdapter.BookViewHolder to the views of one book row and later
 * disconnects it. The constructor looks up the row layout, image and title by id in the source
 * view and stores them in the holder's fields. unbind sets those fields and the stored target back
 * to null.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

import me.grantland.widget.AutofitTextView;

public class OrganizeLibraryRecyclerAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private OrganizeLibraryRecyclerAdapter.BookViewHolder target;

  @UiThread
  public OrganizeLibraryRecyclerAdapter$BookViewHolder_ViewBinding(
      OrganizeLibraryRecyclerAdapter.BookViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.bookImageText = Utils.findRequiredViewAsType(source, R.id.book_image, "field 'bookImageText'", ImageView.class);
    target.bookTitleText = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'bookTitleText'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizeLibraryRecyclerAdapter.BookViewHolder target = this.target;
    // Because target is cleared on the first call, unbind works only once; a repeated call finds
    // null and fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.bookImageText = null;
    target.bookTitleText = null;
  }
}
