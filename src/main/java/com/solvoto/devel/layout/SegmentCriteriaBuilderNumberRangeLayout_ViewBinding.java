/*
 * Binds the range layout's two EditText fields to R.id.number_min and R.id.number_max under the
 * source view, and clears them again. Either lookup fails if its view is missing or of another
 * type. unbind nulls both fields and the target, so a second call throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderNumberRangeLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderNumberRangeLayout target;

  @UiThread
  public SegmentCriteriaBuilderNumberRangeLayout_ViewBinding(
      SegmentCriteriaBuilderNumberRangeLayout target) {
    // The layout itself is both the target and the root searched for the views.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderNumberRangeLayout_ViewBinding(
      SegmentCriteriaBuilderNumberRangeLayout target, View source) {
    this.target = target;

    target.numberMinText = Utils.findRequiredViewAsType(source, R.id.number_min, "field 'numberMinText'", EditText.class);
    target.numberMaxText = Utils.findRequiredViewAsType(source, R.id.number_max, "field 'numberMaxText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderNumberRangeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes any later unbind throw.
    this.target = null;

    target.numberMinText = null;
    target.numberMaxText = null;
  }
}
