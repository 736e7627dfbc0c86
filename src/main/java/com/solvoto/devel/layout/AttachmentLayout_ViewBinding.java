/*
 * Binds AttachmentLayout to its four views, routing debounced clicks on attachment_image to
 * onAttachmentImageListener and on attachment_name to openAttachmentListener; both end in
 * onAttachmentSelected when a listener is set. The close and download layouts are only assigned,
 * because showCloseIcon and showDownloadIcon install their click handlers. unbind nulls every
 * field, detaches the two click listeners it added, and throws on a second call.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AttachmentLayout_ViewBinding implements Unbinder {
  private AttachmentLayout target;

  private View view2131296357;

  private View view2131296361;

  @UiThread
  public AttachmentLayout_ViewBinding(AttachmentLayout target) {
    this(target, target);
  }

  @UiThread
  public AttachmentLayout_ViewBinding(final AttachmentLayout target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the view is missing, or in castView if it is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.attachment_image, "field 'attachmentImage' and method 'onAttachmentImageListener'");
    target.attachmentImage = Utils.castView(view, R.id.attachment_image, "field 'attachmentImage'", ImageView.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAttachmentImageListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment_name, "field 'attachmentNameText' and method 'openAttachmentListener'");
    target.attachmentNameText = Utils.castView(view, R.id.attachment_name, "field 'attachmentNameText'", TextView.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openAttachmentListener();
      }
    });
    // Looked up without listeners, so unbind has no listener to remove from these two.
    target.attachmentCloseLayout = Utils.findRequiredViewAsType(source, R.id.attachment_close_layout, "field 'attachmentCloseLayout'", FrameLayout.class);
    target.attachmentDownloadLayout = Utils.findRequiredViewAsType(source, R.id.attachment_download_layout, "field 'attachmentDownloadLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentLayout target = this.target;
    // target is nulled just below, so this check makes a repeated unbind fail instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentImage = null;
    target.attachmentNameText = null;
    target.attachmentCloseLayout = null;
    target.attachmentDownloadLayout = null;

    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
