/*
 * Connects the settings fragment's view fields to the views in an inflated layout, and sends taps
 * on its two wrapper rows to the fragment's handler methods. The constructor looks up each view by
 * id, checks its type and stores it on the fragment. It also keeps the two clickable rows here so
 * that their listeners can be removed later. unbind() reverses all of this: it clears the
 * fragment's fields and the row listeners, and it may run once per binding, because a second call
 * throws.
 */
package com.solvoto.devel.activity.support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class SupportTopicSettingsActivity$SupportTopicSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind(), so a null value means the bindings
   * are already gone.
   */
  private SupportTopicSettingsActivity.SupportTopicSettingsFragment target;

  /**
   * Kept only so unbind() can remove the click listener; the fragment's ticketDescriptionLayout
   * field holds the same view, cast to RelativeLayout.
   */
  private View ticketDescriptionWrapper;

  /**
   * Same role as ticketDescriptionWrapper, for the email row whose typed copy is
   * emailIntegrationLayout.
   */
  private View emailIntegrationWrapper;

  /**
   * Each required lookup throws if source lacks the id or the view has a different type. The
   * layout must therefore contain all fifteen ids with matching view classes, or binding fails
   * while the view is being created.
   */
  @UiThread
  public SupportTopicSettingsActivity$SupportTopicSettingsFragment_ViewBinding(final SupportTopicSettingsActivity.SupportTopicSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ticketDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.ticket_details_header, "field 'ticketDetailsHeaderText'", TextView.class);
    // The row is fetched once as a plain View so one object can fill the typed field and carry the
    // click listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ticket_description_wrapper, "field 'ticketDescriptionLayout' and method 'ticketDescriptionListener'");
    target.ticketDescriptionLayout = Utils.castView(view, R.id.ticket_description_wrapper, "field 'ticketDescriptionLayout'", RelativeLayout.class);
    ticketDescriptionWrapper = view;
    // The debouncing listener ignores quick repeat taps, so a double tap on the row calls the
    // handler once rather than opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ticketDescriptionListener();
      }
    });
    target.ticketDescriptionHeaderText = Utils.findRequiredViewAsType(source, R.id.ticket_description_header, "field 'ticketDescriptionHeaderText'", TextView.class);
    target.ticketDescriptionText = Utils.findRequiredViewAsType(source, R.id.ticket_description, "field 'ticketDescriptionText'", TextView.class);
    target.ticketDescriptionImage = Utils.findRequiredViewAsType(source, R.id.ticket_description_icon, "field 'ticketDescriptionImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.email_integration_wrapper, "field 'emailIntegrationLayout' and method 'onEmailIntegrationListener'");
    target.emailIntegrationLayout = Utils.castView(view, R.id.email_integration_wrapper, "field 'emailIntegrationLayout'", RelativeLayout.class);
    emailIntegrationWrapper = view;
    // Taps on the email row reach the fragment's copy-to-clipboard handler through this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailIntegrationListener();
      }
    });
    target.emailIntegrationLabel = Utils.findRequiredViewAsType(source, R.id.email_integration_label, "field 'emailIntegrationLabel'", TextView.class);
    target.emailIntegrationText = Utils.findRequiredViewAsType(source, R.id.email_integration, "field 'emailIntegrationText'", TextView.class);
    target.emailIntegrationImage = Utils.findRequiredViewAsType(source, R.id.email_integration_icon, "field 'emailIntegrationImage'", ImageView.class);
    target.userSettingsHeaderText = Utils.findRequiredViewAsType(source, R.id.user_settings_header, "field 'userSettingsHeaderText'", TextView.class);
    target.ticketNotificationsText = Utils.findRequiredViewAsType(source, R.id.ticket_notifications, "field 'ticketNotificationsText'", TextView.class);
    target.ticketNotificationsDescriptionText = Utils.findRequiredViewAsType(source, R.id.ticket_notifications_description, "field 'ticketNotificationsDescriptionText'", TextView.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'switchNotification'", SwitchCompat.class);
  }

  /**
   * The target is read into a local and nulled before any field is cleared, so a repeat call hits
   * the throw and does not touch views that were already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SupportTopicSettingsActivity.SupportTopicSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.ticketDetailsHeaderText = null;
    target.ticketDescriptionLayout = null;
    target.ticketDescriptionHeaderText = null;
    target.ticketDescriptionText = null;
    target.ticketDescriptionImage = null;
    target.emailIntegrationLayout = null;
    target.emailIntegrationLabel = null;
    target.emailIntegrationText = null;
    target.emailIntegrationImage = null;
    target.userSettingsHeaderText = null;
    target.ticketNotificationsText = null;
    target.ticketNotificationsDescriptionText = null;
    target.switchNotification = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the detached
    // rows stop calling into it.
    ticketDescriptionWrapper.setOnClickListener(null);
    ticketDescriptionWrapper = null;
    emailIntegrationWrapper.setOnClickListener(null);
    emailIntegrationWrapper = null;
  }
}
