/*
 * Looks up the fragment's four bound views by id inside an inflated view and assigns them to its
 * package-visible fields, and unbind clears them again.
 */
package com.solvoto.devel.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class ContactTopicSettingsActivity$ContactTopicSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null to mark the bindings as
   * cleared.
   */
  private ContactTopicSettingsActivity.ContactTopicSettingsFragment target;

  @UiThread
  public ContactTopicSettingsActivity$ContactTopicSettingsFragment_ViewBinding(ContactTopicSettingsActivity.ContactTopicSettingsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name appears in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactTopicSettingsActivity.ContactTopicSettingsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding its views after its view is destroyed.
    target.scrollView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.switchNotification = null;
  }
}
