/*
 * Connects a VideoBookmarkViewHolder's container, title, indicator and time fields to the views in
 * the bookmark row, and clears them on unbind. The adapter's bind code writes into these fields,
 * so the binding must be made first.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookVideoContentRecyclerAdapter$VideoBookmarkViewHolder_ViewBinding implements Unbinder {
  private BookVideoContentRecyclerAdapter.VideoBookmarkViewHolder target;

  @UiThread
  public BookVideoContentRecyclerAdapter$VideoBookmarkViewHolder_ViewBinding(BookVideoContentRecyclerAdapter.VideoBookmarkViewHolder target, View source) {
    this.target = target;

    target.bookmarkContainerLayout = Utils.findRequiredViewAsType(source, R.id.video_bookmark_container, "field 'bookmarkContainerLayout'", LinearLayout.class);
    target.bookmarkTitleText = Utils.findRequiredViewAsType(source, R.id.video_bookmark_title, "field 'bookmarkTitleText'", TextView.class);
    target.bookmarkIndicatorImage = Utils.findRequiredViewAsType(source, R.id.video_bookmark_indicator, "field 'bookmarkIndicatorImage'", ImageView.class);
    target.bookmarkLengthText = Utils.findRequiredViewAsType(source, R.id.video_bookmark_length, "field 'bookmarkLengthText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookVideoContentRecyclerAdapter.VideoBookmarkViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding releases its holder
    // once; target is cleared before the fields so any later call sees the released state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookmarkContainerLayout = null;
    target.bookmarkTitleText = null;
    target.bookmarkIndicatorImage = null;
    target.bookmarkLengthText = null;
  }
}
