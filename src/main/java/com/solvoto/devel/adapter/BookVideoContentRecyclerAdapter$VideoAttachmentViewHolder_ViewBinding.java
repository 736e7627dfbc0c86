/*
 * Connects a VideoAttachmentViewHolder's four view fields to the views inside its inflated
 * attachment row, and releases them again on unbind. The constructor must run with the row's item
 * view as source before the fields are read, and unbind may run only once.
 */
package com.solvoto.devel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BookVideoContentRecyclerAdapter$VideoAttachmentViewHolder_ViewBinding implements Unbinder {
  private BookVideoContentRecyclerAdapter.VideoAttachmentViewHolder target;

  @UiThread
  public BookVideoContentRecyclerAdapter$VideoAttachmentViewHolder_ViewBinding(BookVideoContentRecyclerAdapter.VideoAttachmentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // found is not of the given class, so a layout missing any of these ids cannot be bound.
    target.attachmentContainerLayout = Utils.findRequiredViewAsType(source, R.id.video_attachment_container, "field 'attachmentContainerLayout'", RelativeLayout.class);
    target.attachmentNameText = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentNameText'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.attachment_download_layout, "field 'downloadLayout'", LinearLayout.class);
    target.attachmentDownloadImage = Utils.findRequiredViewAsType(source, R.id.attachment_download, "field 'attachmentDownloadImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookVideoContentRecyclerAdapter.VideoAttachmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentContainerLayout = null;
    target.attachmentNameText = null;
    target.downloadLayout = null;
    target.attachmentDownloadImage = null;
  }
}
