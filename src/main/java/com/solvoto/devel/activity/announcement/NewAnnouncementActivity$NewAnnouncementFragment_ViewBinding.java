/*
 * Connects the new-announcement form's layout to NewAnnouncementFragment: the constructor looks up
 * each required view in the source layout, stores it in the fragment's matching field, and
 * attaches click listeners that call the fragment's handler methods. Views that carry a click
 * handler are also kept here, so that unbind can detach their listeners later. unbind clears the
 * fragment fields and those listeners, then hands off to the base binding. Call unbind at most
 * once per binding.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.fragment.MediaUploadFragment_ViewBinding;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.CustomSpinner;

public class NewAnnouncementActivity$NewAnnouncementFragment_ViewBinding extends MediaUploadFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private NewAnnouncementActivity.NewAnnouncementFragment target;

  /**
   * Views that received a click listener, kept only so unbind can remove each listener and drop
   * the reference.
   */
  private View statusSwitchView;
  private View pushSwitchView;
  private View titleContainerView;
  private View newVideoLayoutView;
  private View newPhotoLayoutView;
  private View selectMediaLayoutView;
  private View attachItemLayoutView;
  private View messageContainerView;

  @UiThread
  public NewAnnouncementActivity$NewAnnouncementFragment_ViewBinding(final NewAnnouncementActivity.NewAnnouncementFragment target, View source) {
    // The base binding binds the shared media-upload views first; the rest of the constructor
    // handles only this form's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type; the quoted description appears in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.segmentSpinner = Utils.findRequiredViewAsType(source, R.id.segment_spinner, "field 'segmentSpinner'", CustomSpinner.class);
    // One lookup serves two purposes: the switch becomes a field of the fragment and also receives
    // a click handler, so the plain lookup is followed by an explicit cast.
    view = Utils.findRequiredView(source, R.id.announcement_status, "field 'statusSwitch' and method 'statusListener'");
    target.statusSwitch = Utils.castView(view, R.id.announcement_status, "field 'statusSwitch'", SwitchCompat.class);
    statusSwitchView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive before the next frame,
    // so a double tap calls statusListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.statusListener();
      }
    });
    target.pushNotificationLayout = Utils.findRequiredViewAsType(source, R.id.push_notification_layout, "field 'pushNotificationLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.announcement_push_notification, "field 'sendPushSwitch' and method 'pushStateListener'");
    target.sendPushSwitch = Utils.castView(view, R.id.announcement_push_notification, "field 'sendPushSwitch'", SwitchCompat.class);
    pushSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pushStateListener();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.announcement_title, "field 'titleText'", TextView.class);
    target.addMediaLayout = Utils.findRequiredViewAsType(source, R.id.add_media_layout, "field 'addMediaLayout'", RelativeLayout.class);
    target.newVideoImage = Utils.findRequiredViewAsType(source, R.id.new_video, "field 'newVideoImage'", ImageView.class);
    target.newPhotoImage = Utils.findRequiredViewAsType(source, R.id.new_photo, "field 'newPhotoImage'", ImageView.class);
    target.selectMediaImage = Utils.findRequiredViewAsType(source, R.id.select_media, "field 'selectMediaImage'", ImageView.class);
    target.selectAttachmentImage = Utils.findRequiredViewAsType(source, R.id.attach_item, "field 'selectAttachmentImage'", ImageView.class);
    target.attachmentThumbnailContainer = Utils.findRequiredViewAsType(source, R.id.attachment_thumbnail_container, "field 'attachmentThumbnailContainer'", LinearLayout.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.announcement_message, "field 'messageText'", TextView.class);
    // The title container has no field in the fragment; it is looked up only to receive a click
    // handler that opens the title dialog.
    view = Utils.findRequiredView(source, R.id.announcement_title_container, "method 'titleContainerListener'");
    titleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleContainerListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_video_layout, "method 'newVideoLayoutListener'");
    newVideoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newVideoLayoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_photo_layout, "method 'newPhotoLayoutListener'");
    newPhotoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newPhotoLayoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_media_layout, "method 'selectMediaLayoutListener'");
    selectMediaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMediaLayoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_item_layout, "method 'attachItemLayoutListener'");
    attachItemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attachItemLayoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.announcement_message_container, "method 'messageContainerListener'");
    messageContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.messageContainerListener();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local variable so the field can be nulled before the work below runs; a second
    // call then fails at the null check.
    NewAnnouncementActivity.NewAnnouncementFragment target = this.target;
    // Calling unbind twice is a programming error, so it throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views of a destroyed layout.
    target.scrollView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.segmentSpinner = null;
    target.statusSwitch = null;
    target.pushNotificationLayout = null;
    target.sendPushSwitch = null;
    target.titleText = null;
    target.addMediaLayout = null;
    target.newVideoImage = null;
    target.newPhotoImage = null;
    target.selectMediaImage = null;
    target.selectAttachmentImage = null;
    target.attachmentThumbnailContainer = null;
    target.messageText = null;

    // Removing each listener drops the anonymous class that holds the fragment, so a view that
    // outlives the binding does not keep the fragment in memory.
    statusSwitchView.setOnClickListener(null);
    statusSwitchView = null;
    pushSwitchView.setOnClickListener(null);
    pushSwitchView = null;
    titleContainerView.setOnClickListener(null);
    titleContainerView = null;
    newVideoLayoutView.setOnClickListener(null);
    newVideoLayoutView = null;
    newPhotoLayoutView.setOnClickListener(null);
    newPhotoLayoutView = null;
    selectMediaLayoutView.setOnClickListener(null);
    selectMediaLayoutView = null;
    attachItemLayoutView.setOnClickListener(null);
    attachItemLayoutView = null;
    messageContainerView.setOnClickListener(null);
    messageContainerView = null;

    // The base binding is released last, mirroring the constructor, which bound the base views
    // first.
    super.unbind();
  }
}
