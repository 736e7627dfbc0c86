/*
 * Connects a VideoContentViewHolder's container layout and the WebView that shows the page body to
 * the views in the content row, and nulls both on unbind.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookVideoContentRecyclerAdapter$VideoContentViewHolder_ViewBinding implements Unbinder {
  private BookVideoContentRecyclerAdapter.VideoContentViewHolder target;

  @UiThread
  public BookVideoContentRecyclerAdapter$VideoContentViewHolder_ViewBinding(BookVideoContentRecyclerAdapter.VideoContentViewHolder target, View source) {
    this.target = target;

    target.videoContainerLayout = Utils.findRequiredViewAsType(source, R.id.video_container_layout, "field 'videoContainerLayout'", LinearLayout.class);
    // Throws if video_content_item is absent or is not a WebView; the adapter later loads the page
    // HTML into this field.
    target.contentItemText = Utils.findRequiredViewAsType(source, R.id.video_content_item, "field 'contentItemText'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookVideoContentRecyclerAdapter.VideoContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoContainerLayout = null;
    target.contentItemText = null;
  }
}
