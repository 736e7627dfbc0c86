/*
 * Binds the fragment's four view fields to views found by id in an inflated layout, and later
 * clears them. The constructor assigns each field from the source view, while unbind drops the
 * target and nulls the same fields, so it may run only once per binding.
 */
package com.solvoto.devel.activity.startup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class LoginCompleteMessageActivity$LoginCompleteMessageFragment_ViewBinding implements Unbinder {
  private LoginCompleteMessageActivity.LoginCompleteMessageFragment target;

  @UiThread
  public LoginCompleteMessageActivity$LoginCompleteMessageFragment_ViewBinding(LoginCompleteMessageActivity.LoginCompleteMessageFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id, so a layout missing any of these
    // ids fails at bind time rather than later.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerText'", TextView.class);
    target.subHeaderText = Utils.findRequiredViewAsType(source, R.id.sub_header, "field 'subHeaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCompleteMessageActivity.LoginCompleteMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.logoImage = null;
    target.headerText = null;
    target.subHeaderText = null;
  }
}
