/*
 * Binds the request-access fragment's view fields and its button click to the views of an inflated
 * layout, and later releases them. The constructor looks up each view by id in the given root,
 * stores it on the fragment, and then hooks the request button to the fragment's nextListener.
 * unbind should be called once, when the views are no longer used. It nulls the same fields and
 * detaches the click listener, and a second call throws.
 */
package com.solvoto.devel.activity.startup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;

public class LoginRequestAccessActivity$LoginRequestAccessFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private LoginRequestAccessActivity.LoginRequestAccessFragment target;

  /**
   * Kept so that unbind can remove the click listener even after the fragment's own button field
   * has been cleared.
   */
  private View requestAccessView;

  @UiThread
  public LoginRequestAccessActivity$LoginRequestAccessFragment_ViewBinding(final LoginRequestAccessActivity.LoginRequestAccessFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is not of the stated type, so a layout change shows up as soon as the view is created.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.siteLabelText = Utils.findRequiredViewAsType(source, R.id.site_label, "field 'siteLabelText'", TextView.class);
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcomeText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
    target.emailWrapperLayout = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'emailWrapperLayout'", TextInputLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailText'", RetrieveEditText.class);
    target.firstNameWrapperLayout = Utils.findRequiredViewAsType(source, R.id.first_name_wrapper, "field 'firstNameWrapperLayout'", TextInputLayout.class);
    target.firstNameText = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameText'", RetrieveEditText.class);
    target.lastNameWrapperLayout = Utils.findRequiredViewAsType(source, R.id.last_name_wrapper, "field 'lastNameWrapperLayout'", TextInputLayout.class);
    target.lastNameText = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameText'", RetrieveEditText.class);
    // The button is found as a plain View first, so one reference serves the typed field, the
    // stored click target and the listener.
    view = Utils.findRequiredView(source, R.id.request_access, "field 'requestAccessButton' and method 'nextListener'");
    target.requestAccessButton = Utils.castView(view, R.id.request_access, "field 'requestAccessButton'", Button.class);
    requestAccessView = view;
    // The debouncing listener drops extra taps that arrive before the first one is handled, so a
    // quick double tap gives one nextListener call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRequestAccessActivity.LoginRequestAccessFragment target = this.target;
    // A second unbind fails loudly here instead of touching a fragment that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.logoImage = null;
    target.siteLabelText = null;
    target.welcomeText = null;
    target.descriptionText = null;
    target.emailWrapperLayout = null;
    target.emailText = null;
    target.firstNameWrapperLayout = null;
    target.firstNameText = null;
    target.lastNameWrapperLayout = null;
    target.lastNameText = null;
    target.requestAccessButton = null;

    // Clearing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer keeps it reachable.
    requestAccessView.setOnClickListener(null);
    requestAccessView = null;
  }
}
