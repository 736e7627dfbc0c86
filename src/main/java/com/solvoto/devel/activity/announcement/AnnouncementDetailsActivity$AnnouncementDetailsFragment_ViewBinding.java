/*
 * Binds the announcement fragment's views, looked up by id in the inflated layout, onto its
 * fields, and wires the fullscreen button's clicks to the fragment's videoFullscreenListener. The
 * constructor fills every field in one pass. unbind then nulls those fields, detaches the click
 * listener and marks the binding as used, so it can run only once.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class AnnouncementDetailsActivity$AnnouncementDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AnnouncementDetailsActivity.AnnouncementDetailsFragment target;

  /**
   * Keeps the fullscreen button view so unbind can remove the listener set on it; only the view is
   * needed after construction, not the fragment.
   */
  private View view2131297245;

  @UiThread
  public AnnouncementDetailsActivity$AnnouncementDetailsFragment_ViewBinding(final AnnouncementDetailsActivity.AnnouncementDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup searches the source view tree for the id and casts the result to the given
    // class; the quoted text names the field in the failure raised when the view is absent or of
    // another type.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", CustomScrollBarScrollView.class);
    target.detailContainerLayout = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'detailContainerLayout'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.attachment_video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.attachment_image_layout, "field 'imageLayout'", RelativeLayout.class);
    target.attachmentImage = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'attachmentImage'", ImageView.class);
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.placeholder_progress, "field 'imageProgress'", ProgressBar.class);
    target.fileAttachmentLayout = Utils.findRequiredViewAsType(source, R.id.file_attachment_layout, "field 'fileAttachmentLayout'", CardView.class);
    target.attachmentNameText = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentNameText'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", CardView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.announcement_title, "field 'titleText'", TextView.class);
    target.authorText = Utils.findRequiredViewAsType(source, R.id.announcement_author, "field 'authorText'", TextView.class);
    target.createdText = Utils.findRequiredViewAsType(source, R.id.announcement_created, "field 'createdText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.announcement_message, "field 'messageText'", TextView.class);
    // No field takes this view; it is only looked up so that a click handler can be attached to
    // it.
    view = Utils.findRequiredView(source, R.id.video_fullscreen, "method 'videoFullscreenListener'");
    view2131297245 = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession, so one tap
    // calls videoFullscreenListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoFullscreenListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementDetailsActivity.AnnouncementDetailsFragment target = this.target;
    // Calling unbind twice ends here with an exception rather than silently re-clearing fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails the check above.
    this.target = null;

    target.scrollview = null;
    target.detailContainerLayout = null;
    target.videoLayout = null;
    target.videoView = null;
    target.imageLayout = null;
    target.attachmentImage = null;
    target.imageProgress = null;
    target.fileAttachmentLayout = null;
    target.attachmentNameText = null;
    target.contentLayout = null;
    target.titleText = null;
    target.authorText = null;
    target.createdText = null;
    target.messageText = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer calls back into a fragment whose views are gone.
    view2131297245.setOnClickListener(null);
    view2131297245 = null;
  }
}
