/*
 * Binds a MediaItemVideoLayout's view fields to views found by id under a source view, attaches
 * its click handlers, and undoes both in unbind. The constructor looks up ten views and casts each
 * to its field's declared type. It wires two of them to target methods: the video container gets a
 * debounced click and a long click, and the settings layout gets a debounced click. The two
 * clickable views are kept in fields so unbind can clear their listeners after nulling the
 * target's fields. unbind may run once; a second call throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

import mbanje.kurt.fabbutton.FabButton;

public class MediaItemVideoLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is what marks the bindings as already cleared.
   */
  private MediaItemVideoLayout target;

  /**
   * Kept only so unbind can remove the click and long-click listeners from this view.
   */
  private View videoContainerLayoutView;

  private View attachmentSettingsLayoutView;

  @UiThread
  public MediaItemVideoLayout_ViewBinding(MediaItemVideoLayout target) {
    // Uses the layout itself as the root to search, for a layout that has already inflated its
    // children into itself.
    this(target, target);
  }

  @UiThread
  public MediaItemVideoLayout_ViewBinding(final MediaItemVideoLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the quoted text names the
    // field and both methods so the error says what needed the view.
    view = Utils.findRequiredView(source, R.id.video_container_layout, "field 'videoContainerLayout', method 'videoContainerLayoutListener', and method 'videoContainerLayoutLongListener'");
    target.videoContainerLayout = Utils.castView(view, R.id.video_container_layout, "field 'videoContainerLayout'", CardView.class);
    videoContainerLayoutView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // reset, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoContainerLayoutListener();
      }
    });
    // The long-click result is whatever the target returns, so the target decides whether the long
    // press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.videoContainerLayoutLongListener();
      }
    });
    // Each remaining view is found and cast in one step; a missing id or a view of another class
    // throws while binding.
    target.videoThumbnailImage = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'videoThumbnailImage'", ImageView.class);
    target.videoImageOverlay = Utils.findRequiredViewAsType(source, R.id.video_image_overlay, "field 'videoImageOverlay'", FrameLayout.class);
    target.videoPlayImage = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlayImage'", ImageView.class);
    target.videoTranscodingLayout = Utils.findRequiredViewAsType(source, R.id.video_transcoding_layout, "field 'videoTranscodingLayout'", LinearLayout.class);
    target.videoTranscodingFab = Utils.findRequiredViewAsType(source, R.id.video_transcoding_fab, "field 'videoTranscodingFab'", FabButton.class);
    target.videoTranscodingProgressText = Utils.findRequiredViewAsType(source, R.id.video_transcoding_progress, "field 'videoTranscodingProgressText'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", RelativeLayout.class);
    target.attachmentName = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.attachment_settings_layout, "field 'attachmentSettingsLayout' and method 'settingsLayoutListener'");
    target.attachmentSettingsLayout = Utils.castView(view, R.id.attachment_settings_layout, "field 'attachmentSettingsLayout'", RelativeLayout.class);
    attachmentSettingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsLayoutListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaItemVideoLayout target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoContainerLayout = null;
    target.videoThumbnailImage = null;
    target.videoImageOverlay = null;
    target.videoPlayImage = null;
    target.videoTranscodingLayout = null;
    target.videoTranscodingFab = null;
    target.videoTranscodingProgressText = null;
    target.detailLayout = null;
    target.attachmentName = null;
    target.attachmentSettingsLayout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // target, so the layout can be released even if the views outlive it.
    videoContainerLayoutView.setOnClickListener(null);
    videoContainerLayoutView.setOnLongClickListener(null);
    videoContainerLayoutView = null;
    attachmentSettingsLayoutView.setOnClickListener(null);
    attachmentSettingsLayoutView = null;
  }
}
