/*
 * Stores the Spinner found under R.id.spinner in the target layout's spinner field, and unbind
 * clears it again. A missing or mistyped view makes findRequiredViewAsType throw while the binding
 * is built.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Looks up the option spinner by ID and nulls it on unbind.
 */
public class SegmentCriteriaBuilderComboLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderComboLayout target;

  @UiThread
  public SegmentCriteriaBuilderComboLayout_ViewBinding(SegmentCriteriaBuilderComboLayout target) {
    // Searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderComboLayout_ViewBinding(SegmentCriteriaBuilderComboLayout target,
      View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderComboLayout target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
