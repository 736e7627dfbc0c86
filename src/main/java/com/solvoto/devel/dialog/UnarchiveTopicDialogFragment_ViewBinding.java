/*
 * Binds and unbinds UnarchiveTopicDialogFragment's views. The constructor finds the required
 * folder_spinner view in the inflated layout and assigns it as a Spinner. unbind nulls that field.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class UnarchiveTopicDialogFragment_ViewBinding implements Unbinder {
  private UnarchiveTopicDialogFragment target;

  @UiThread
  public UnarchiveTopicDialogFragment_ViewBinding(UnarchiveTopicDialogFragment target,
      View source) {
    this.target = target;

    target.foldersSpinner = Utils.findRequiredViewAsType(source, R.id.folder_spinner, "field 'foldersSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnarchiveTopicDialogFragment target = this.target;
    // Unbinding works only once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foldersSpinner = null;
  }
}
