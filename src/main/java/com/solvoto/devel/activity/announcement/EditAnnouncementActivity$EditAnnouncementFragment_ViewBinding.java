/*
 * Connects the views of the announcement edit fragment's layout to that fragment's fields, routes
 * clicks on four of the views to its handler methods, and undoes all of this in unbind. The
 * constructor looks up each view by id in the source view and fails with an exception if a view is
 * missing or has the wrong type. It also keeps the four clicked views in its own fields so that
 * unbind can detach their listeners. unbind may run only once after construction, because a second
 * call throws.
 */
package com.solvoto.devel.activity.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class EditAnnouncementActivity$EditAnnouncementFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays set until unbind, and null afterwards marks the
   * bindings as cleared.
   */
  private EditAnnouncementActivity.EditAnnouncementFragment target;

  /**
   * The clicked views are held here because the title and message containers have no field on the
   * target, and unbind still needs every one of the four to remove its listener.
   */
  private View statusClickView;
  private View pushClickView;
  private View titleContainerView;
  private View messageContainerView;

  @UiThread
  public EditAnnouncementActivity$EditAnnouncementFragment_ViewBinding(final EditAnnouncementActivity.EditAnnouncementFragment target,
      View source) {
    this.target = target;

    // The quoted description is only used in the exception message when the id is missing from the
    // layout or the view has the wrong type.
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollBar'", CustomScrollBarScrollView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.toText = Utils.findRequiredViewAsType(source, R.id.announcement_to, "field 'toText'", TextView.class);
    View view;
    // One lookup serves both the statusSwitch field and the statusListener click handler, so the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.announcement_status, "field 'statusSwitch' and method 'statusListener'");
    target.statusSwitch = Utils.castView(view, R.id.announcement_status, "field 'statusSwitch'", SwitchCompat.class);
    statusClickView = view;
    // The ButterKnife debouncing listener filters out repeated clicks that arrive in quick
    // succession before forwarding one to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.statusListener();
      }
    });
    target.pushNotificationLayout = Utils.findRequiredViewAsType(source, R.id.push_notification_layout, "field 'pushNotificationLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.announcement_push_notification, "field 'pushNotificationSwitch' and method 'pushStateListener'");
    target.pushNotificationSwitch = Utils.castView(view, R.id.announcement_push_notification, "field 'pushNotificationSwitch'", SwitchCompat.class);
    pushClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pushStateListener();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.announcement_title, "field 'titleText'", TextView.class);
    target.announcementMediaLayout = Utils.findRequiredViewAsType(source, R.id.announcement_media_layout, "field 'announcementMediaLayout'", LinearLayout.class);
    target.announcementAttachmentLayout = Utils.findRequiredViewAsType(source, R.id.announcement_attachment_container, "field 'announcementAttachmentLayout'", LinearLayout.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.announcement_message, "field 'messageText'", TextView.class);
    // The title container has a click handler but no field on the target, so this view is kept
    // only in titleContainerView.
    view = Utils.findRequiredView(source, R.id.announcement_title_container, "method 'titleContainerListener'");
    titleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleContainerListener();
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
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field nulled first, so any later call to unbind sees
    // null and throws instead of clearing twice.
    EditAnnouncementActivity.EditAnnouncementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means the fragment no longer holds views from the destroyed layout.
    target.scrollBar = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.toText = null;
    target.statusSwitch = null;
    target.pushNotificationLayout = null;
    target.pushNotificationSwitch = null;
    target.titleText = null;
    target.announcementMediaLayout = null;
    target.announcementAttachmentLayout = null;
    target.messageText = null;

    // Each listener references target, so it is removed before the view reference is dropped.
    statusClickView.setOnClickListener(null);
    statusClickView = null;
    pushClickView.setOnClickListener(null);
    pushClickView = null;
    titleContainerView.setOnClickListener(null);
    titleContainerView = null;
    messageContainerView.setOnClickListener(null);
    messageContainerView = null;
  }
}
