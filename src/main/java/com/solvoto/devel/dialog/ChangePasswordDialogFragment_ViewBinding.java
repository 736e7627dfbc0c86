/*
 * Connects the six annotated fields of ChangePasswordDialogFragment to views in its inflated
 * layout. The constructor finds each view by id and assigns it to the fragment, throwing if the
 * view is missing or has the wrong type. unbind sets the same fields back to null and drops its
 * fragment reference, so a second call throws IllegalStateException.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.RetrieveEditText;

public class ChangePasswordDialogFragment_ViewBinding implements Unbinder {
  private ChangePasswordDialogFragment target;

  @UiThread
  public ChangePasswordDialogFragment_ViewBinding(ChangePasswordDialogFragment target,
      View source) {
    this.target = target;

    // Wrappers and their edit texts are bound as pairs because the fragment passes each wrapper to
    // the setupView of its matching text. Both must exist in the layout before onCreateDialog
    // continues.
    target.currentPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.current_password_wrapper, "field 'currentPasswordWrapper'", TextInputLayout.class);
    target.currentPasswordText = Utils.findRequiredViewAsType(source, R.id.current_password, "field 'currentPasswordText'", RetrieveEditText.class);
    target.newPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.new_password_wrapper, "field 'newPasswordWrapper'", TextInputLayout.class);
    target.newPasswordText = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPasswordText'", RetrieveEditText.class);
    target.confirmPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.confirm_password_wrapper, "field 'confirmPasswordWrapper'", TextInputLayout.class);
    target.confirmPasswordText = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPasswordText'", RetrieveEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPasswordWrapper = null;
    target.currentPasswordText = null;
    target.newPasswordWrapper = null;
    target.newPasswordText = null;
    target.confirmPasswordWrapper = null;
    target.confirmPasswordText = null;
  }
}
