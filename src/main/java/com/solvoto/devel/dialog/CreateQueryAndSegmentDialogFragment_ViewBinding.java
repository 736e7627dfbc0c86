/*
 * Binds the query and segment name fields of CreateQueryAndSegmentDialogFragment to views found by
 * id in the inflated layout, throwing if either is missing or has the wrong type. unbind nulls
 * both fields and drops the fragment, so calling it a second time throws IllegalStateException.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class CreateQueryAndSegmentDialogFragment_ViewBinding implements Unbinder {
  private CreateQueryAndSegmentDialogFragment target;

  @UiThread
  public CreateQueryAndSegmentDialogFragment_ViewBinding(
      CreateQueryAndSegmentDialogFragment target, View source) {
    this.target = target;

    target.queryNameText = Utils.findRequiredViewAsType(source, R.id.query_name, "field 'queryNameText'", TextInputEditText.class);
    target.segmentNameText = Utils.findRequiredViewAsType(source, R.id.segment_name, "field 'segmentNameText'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateQueryAndSegmentDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queryNameText = null;
    target.segmentNameText = null;
  }
}
