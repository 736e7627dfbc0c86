/*
 * Stores the DatePicker found under R.id.date_picker in the target layout's datePicker field, and
 * unbind clears it again. A missing or mistyped view makes findRequiredViewAsType throw while the
 * binding is built.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

/**
 * Looks up the date picker by ID and nulls it on unbind.
 */
public class SegmentCriteriaBuilderDateLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderDateLayout target;

  @UiThread
  public SegmentCriteriaBuilderDateLayout_ViewBinding(SegmentCriteriaBuilderDateLayout target) {
    // Searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderDateLayout_ViewBinding(SegmentCriteriaBuilderDateLayout target,
      View source) {
    this.target = target;

    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderDateLayout target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;
  }
}
