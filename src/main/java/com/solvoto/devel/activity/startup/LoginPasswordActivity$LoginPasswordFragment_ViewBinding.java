/*
 * Binds the password fragment's views from an inflated layout and wires three click handlers, and
 * unbind undoes both. The constructor looks up each required view by id, casts it to its field's
 * type and assigns it into the fragment. The three clickable views are also kept in fields of this
 * class so unbind can detach their listeners. Each listener forwards a click to the matching
 * fragment method. unbind may run once only: it clears target first, so a second call throws.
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

public class LoginPasswordActivity$LoginPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it into a local, then nulls it, which is
   * what makes a repeated unbind throw.
   */
  private LoginPasswordActivity.LoginPasswordFragment target;

  /**
   * Holds the retrieve_link view (assigned below) so unbind can remove its listener; the next two
   * fields do the same for sign_in and reset_password.
   */
  private View view2131296931;

  private View view2131297028;

  private View view2131296923;

  @UiThread
  public LoginPasswordActivity$LoginPasswordFragment_ViewBinding(LoginPasswordActivity.LoginPasswordFragment target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing from source or the view has another type, this throws, and the quoted
    // field description goes into the message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.siteLabelText = Utils.findRequiredViewAsType(source, R.id.site_label, "field 'siteLabelText'", TextView.class);
    target.passwordWrapperLayout = Utils.findRequiredViewAsType(source, R.id.password_wrapper, "field 'passwordWrapperLayout'", TextInputLayout.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordText'", RetrieveEditText.class);
    // The view is looked up once and used both for the field cast and for the listener, so the
    // field and the click handler always refer to the same widget.
    view = Utils.findRequiredView(source, R.id.reset_password, "field 'resetPasswordText' and method 'resetPasswordListener'");
    target.resetPasswordText = Utils.castView(view, R.id.reset_password, "field 'resetPasswordText'", TextView.class);
    view2131296923 = view;
    // The listener calls the fragment through the constructor's target parameter, not this.target,
    // so nulling the field in unbind alone would not stop it firing; unbind also removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPasswordListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in, "field 'signInButton' and method 'signInListener'");
    target.signInButton = Utils.castView(view, R.id.sign_in, "field 'signInButton'", Button.class);
    view2131297028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.retrieve_link, "field 'retrieveLinkText' and method 'retrieveLinkListener'");
    target.retrieveLinkText = Utils.castView(view, R.id.retrieve_link, "field 'retrieveLinkText'", TextView.class);
    view2131296931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retrieveLinkListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPasswordActivity.LoginPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so the guard above catches any later call, even one made
    // while this method is still running.
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.logoImage = null;
    target.siteLabelText = null;
    target.passwordWrapperLayout = null;
    target.passwordText = null;
    target.resetPasswordText = null;
    target.signInButton = null;
    target.retrieveLinkText = null;

    // Each anonymous listener holds the fragment, so detaching it and dropping the view reference
    // releases the fragment from these views.
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131297028.setOnClickListener(null);
    view2131297028 = null;
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
  }
}
