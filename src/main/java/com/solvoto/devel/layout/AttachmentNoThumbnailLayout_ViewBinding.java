/*
 * Binds AttachmentNoThumbnailLayout to its tile. attachmentImage, videoOverlayImage and
 * attachmentTitleText are only assigned, while video_attachment_container gets a debounced click
 * listener that forwards to videoAttachmentContianerListener. The container has no field on the
 * target, so only this class holds it, which lets unbind detach its listener.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class AttachmentNoThumbnailLayout_ViewBinding implements Unbinder {
  private AttachmentNoThumbnailLayout target;

  private View view2131297231;

  @UiThread
  public AttachmentNoThumbnailLayout_ViewBinding(AttachmentNoThumbnailLayout target) {
    this(target, target);
  }

  @UiThread
  public AttachmentNoThumbnailLayout_ViewBinding(final AttachmentNoThumbnailLayout target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with its description if the view is missing from source or has the wrong
    // type.
    target.attachmentImage = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'attachmentImage'", ImageView.class);
    target.videoOverlayImage = Utils.findRequiredViewAsType(source, R.id.video_overlay, "field 'videoOverlayImage'", ImageView.class);
    target.attachmentTitleText = Utils.findRequiredViewAsType(source, R.id.attachment_title, "field 'attachmentTitleText'", TextView.class);
    // Looked up only for its click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.video_attachment_container, "method 'videoAttachmentContianerListener'");
    view2131297231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.videoAttachmentContianerListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentNoThumbnailLayout target = this.target;
    // Fails on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentImage = null;
    target.videoOverlayImage = null;
    target.attachmentTitleText = null;

    view2131297231.setOnClickListener(null);
    view2131297231 = null;
  }
}
