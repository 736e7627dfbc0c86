/*
 * Binds the three views of a book row onto a LibraryRecyclerAdapter.BookViewHolder and later
 * releases them. The constructor looks up each view by id inside the row's root view and stores it
 * in the holder's matching field. unbind nulls those same fields, and it may run only once per
 * binding.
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

public class LibraryRecyclerAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private LibraryRecyclerAdapter.BookViewHolder target;

  @UiThread
  public LibraryRecyclerAdapter$BookViewHolder_ViewBinding(LibraryRecyclerAdapter.BookViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.bookImageText = Utils.findRequiredViewAsType(source, R.id.book_image, "field 'bookImageText'", ImageView.class);
    target.bookTitleText = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'bookTitleText'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryRecyclerAdapter.BookViewHolder target = this.target;
    // The stored holder is cleared before the fields are nulled, so a second unbind throws instead
    // of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.bookImageText = null;
    target.bookTitleText = null;
  }
}
