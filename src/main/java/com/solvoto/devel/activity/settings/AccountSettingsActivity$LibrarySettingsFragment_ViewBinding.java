/*
 * Wires the settings fragment to its inflated layout. The constructor looks up each required view
 * by id in the source view, casts it and stores it in the matching fragment field. It also
 * attaches click listeners that forward to the fragment's three handler methods. The clickable
 * views are kept in this binder's own fields so that unbind can later detach those listeners and
 * clear every fragment field. Unbind may run only once per binder.
 */
package com.solvoto.devel.activity.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

public class AccountSettingsActivity$LibrarySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private AccountSettingsActivity.LibrarySettingsFragment target;

  /**
   * Change-password row, kept so unbind can remove its click listener; the next two fields do the
   * same for the edit-profile and captions rows.
   */
  private View view2131296414;

  private View view2131296530;

  private View view2131297239;

  @UiThread
  public AccountSettingsActivity$LibrarySettingsFragment_ViewBinding(
      final AccountSettingsActivity.LibrarySettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent from the
    // layout or the view has another type, so the layout must contain all eleven ids.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomNestedScrollBarView.class);
    target.userHeaderText = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'userHeaderText'", TextView.class);
    target.userEmailText = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmailText'", TextView.class);
    // The view found here is both the field value and the click target, so it is fetched once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.change_password_layout, "field 'changePasswordLayout' and method 'changePasswordListener'");
    target.changePasswordLayout = Utils.castView(view, R.id.change_password_layout, "field 'changePasswordLayout'", RelativeLayout.class);
    view2131296414 = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, then calls the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_profile_layout, "field 'editProfileLayout' and method 'editProfileListener'");
    target.editProfileLayout = Utils.castView(view, R.id.edit_profile_layout, "field 'editProfileLayout'", RelativeLayout.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfileListener();
      }
    });
    target.libraryHeaderText = Utils.findRequiredViewAsType(source, R.id.library_header, "field 'libraryHeaderText'", TextView.class);
    target.hdSwitch = Utils.findRequiredViewAsType(source, R.id.hd_switch, "field 'hdSwitch'", SwitchCompat.class);
    target.autoplaySwitch = Utils.findRequiredViewAsType(source, R.id.autoplay_switch, "field 'autoplaySwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.video_captions_layout, "field 'videoCaptionsLayout' and method 'videoCaptionsListener'");
    target.videoCaptionsLayout = Utils.castView(view, R.id.video_captions_layout, "field 'videoCaptionsLayout'", RelativeLayout.class);
    view2131297239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoCaptionsListener();
      }
    });
    target.videoCaptionsText = Utils.findRequiredViewAsType(source, R.id.video_captions, "field 'videoCaptionsText'", TextView.class);
    target.appVersionText = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingsActivity.LibrarySettingsFragment target = this.target;
    // A second call fails here, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without holding on to the old view
    // tree.
    target.scrollView = null;
    target.userHeaderText = null;
    target.userEmailText = null;
    target.changePasswordLayout = null;
    target.editProfileLayout = null;
    target.libraryHeaderText = null;
    target.hdSwitch = null;
    target.autoplaySwitch = null;
    target.videoCaptionsLayout = null;
    target.videoCaptionsText = null;
    target.appVersionText = null;

    // Listeners are removed before the references are dropped, because each listener captures the
    // fragment and would otherwise keep it reachable from the views.
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131297239.setOnClickListener(null);
    view2131297239 = null;
  }
}
