/*
 * Binds the create-account fragment's layout views to its fields and connects the voucher-toggle
 * and next views to its click methods. The constructor looks up every view in the given root,
 * stores each in the fragment, and keeps the two clickable views so their listeners can be removed
 * later. unbind() reverses all of this and may run only once per binding.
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

/**
 * Holds the fragment and the two clickable views between construction and unbind(), so the
 * listeners can be detached.
 */
public class LoginCreateAccountActivity$LoginCreateAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind(), so a null value marks the binding as already cleared.
   */
  private LoginCreateAccountActivity.LoginCreateAccountFragment target;

  /**
   * Kept only so unbind() can remove the click listener from this view.
   */
  private View voucherCodeToggleView;

  private View nextView;

  @UiThread
  public LoginCreateAccountActivity$LoginCreateAccountFragment_ViewBinding(final LoginCreateAccountActivity.LoginCreateAccountFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or has the wrong type, and puts the
    // quoted field description into the error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.siteLabelText = Utils.findRequiredViewAsType(source, R.id.site_label, "field 'siteLabelText'", TextView.class);
    target.emailWrapperLayout = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'emailWrapperLayout'", TextInputLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailText'", RetrieveEditText.class);
    target.firstNameWrapperLayout = Utils.findRequiredViewAsType(source, R.id.first_name_wrapper, "field 'firstNameWrapperLayout'", TextInputLayout.class);
    target.firstNameText = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameText'", RetrieveEditText.class);
    target.lastNameWrapperLayout = Utils.findRequiredViewAsType(source, R.id.last_name_wrapper, "field 'lastNameWrapperLayout'", TextInputLayout.class);
    target.lastNameText = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameText'", RetrieveEditText.class);
    target.voucherCodeWrapperLayout = Utils.findRequiredViewAsType(source, R.id.voucher_code_wrapper, "field 'voucherCodeWrapperLayout'", TextInputLayout.class);
    target.voucherCodeText = Utils.findRequiredViewAsType(source, R.id.voucher_code, "field 'voucherCodeText'", RetrieveEditText.class);
    // Looked up once as a plain View because it serves both the typed field and the click method;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.voucher_code_toggle, "field 'voucherCodeToggleText' and method 'voucherCodeToggleListener'");
    target.voucherCodeToggleText = Utils.castView(view, R.id.voucher_code_toggle, "field 'voucherCodeToggleText'", TextView.class);
    voucherCodeToggleView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voucherCodeToggleListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextListener'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", Button.class);
    nextView = view;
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
    LoginCreateAccountActivity.LoginCreateAccountFragment target = this.target;
    // A second unbind() finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.logoImage = null;
    target.siteLabelText = null;
    target.emailWrapperLayout = null;
    target.emailText = null;
    target.firstNameWrapperLayout = null;
    target.firstNameText = null;
    target.lastNameWrapperLayout = null;
    target.lastNameText = null;
    target.voucherCodeWrapperLayout = null;
    target.voucherCodeText = null;
    target.voucherCodeToggleText = null;
    target.nextButton = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    voucherCodeToggleView.setOnClickListener(null);
    voucherCodeToggleView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
