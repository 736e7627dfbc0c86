/*
 * Fills UserDataFieldsRegisterLayout's register and back fields from views found by id under a
 * source view, and clears both on unbind.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class UserDataFieldsRegisterLayout_ViewBinding implements Unbinder {
  private UserDataFieldsRegisterLayout target;

  @UiThread
  public UserDataFieldsRegisterLayout_ViewBinding(UserDataFieldsRegisterLayout target) {
    // The layout is its own source, because its constructor inflates the buttons into itself.
    this(target, target);
  }

  @UiThread
  public UserDataFieldsRegisterLayout_ViewBinding(UserDataFieldsRegisterLayout target, View source) {
    this.target = target;

    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'registerButton'", Button.class);
    // The back control must be a TextView. A view of another class under that id fails the
    // binding.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataFieldsRegisterLayout target = this.target;
    // unbind can run only once: a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerButton = null;
    target.backButton = null;
  }
}
