/*
 * Binds the fragment's views from an inflated layout by id, casting each to its declared type and
 * failing if any is missing. It also wires the archive and edit rows to the fragment's click
 * handlers through debounced listeners. The constructor stores the fragment and the two clickable
 * views. unbind must then be called once: it clears the fragment's view fields and detaches both
 * listeners.
 */
package com.solvoto.devel.activity.forum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class ForumTopicSettingsActivity$ForumTopicSettingsFragment_ViewBinding implements Unbinder {
  private ForumTopicSettingsActivity.ForumTopicSettingsFragment target;

  /**
   * The clickable views are kept here as well as in the fragment's fields, so unbind can still
   * reach them to remove their listeners after it has nulled those fields.
   */
  private View editTopicLayoutView;
  private View archiveTopicLayoutView;

  @UiThread
  public ForumTopicSettingsActivity$ForumTopicSettingsFragment_ViewBinding(final ForumTopicSettingsActivity.ForumTopicSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.whitelistLayout = Utils.findRequiredViewAsType(source, R.id.whitelist_layout, "field 'whitelistLayout'", LinearLayout.class);
    target.whitelistSwitch = Utils.findRequiredViewAsType(source, R.id.whitelist, "field 'whitelistSwitch'", SwitchCompat.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // handler; the message names both, so an error for a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.archive_topic_layout, "field 'archiveTopicLayout' and method 'onArchiveTopicClickListener'");
    target.archiveTopicLayout = Utils.castView(view, R.id.archive_topic_layout, "field 'archiveTopicLayout'", LinearLayout.class);
    archiveTopicLayoutView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap opens only one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArchiveTopicClickListener();
      }
    });
    target.archiveTopicImage = Utils.findRequiredViewAsType(source, R.id.img_archive_topic, "field 'archiveTopicImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edit_topic_layout, "field 'editTopicLayout' and method 'onEditTopicClickListener'");
    target.editTopicLayout = Utils.castView(view, R.id.edit_topic_layout, "field 'editTopicLayout'", LinearLayout.class);
    editTopicLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTopicClickListener();
      }
    });
    target.editTopicImage = Utils.findRequiredViewAsType(source, R.id.img_edit_topic, "field 'editTopicImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumTopicSettingsActivity.ForumTopicSettingsFragment target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.switchNotification = null;
    target.whitelistLayout = null;
    target.whitelistSwitch = null;
    target.archiveTopicLayout = null;
    target.archiveTopicImage = null;
    target.editTopicLayout = null;
    target.editTopicImage = null;

    // Listeners are removed through the saved views, since the fragment's fields were nulled just
    // above.
    editTopicLayoutView.setOnClickListener(null);
    editTopicLayoutView = null;
    archiveTopicLayoutView.setOnClickListener(null);
    archiveTopicLayoutView = null;
  }
}
