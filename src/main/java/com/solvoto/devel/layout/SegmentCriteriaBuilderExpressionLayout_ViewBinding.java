/*
 * Wires the expression card's TextView field to its view and clears it again. Construction looks
 * up R.id.expression under the source view and fails if that view is missing or not a TextView.
 * unbind nulls the field and drops the target, so a second unbind throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderExpressionLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderExpressionLayout target;

  @UiThread
  public SegmentCriteriaBuilderExpressionLayout_ViewBinding(
      SegmentCriteriaBuilderExpressionLayout target) {
    // With no separate source, the card itself is the root searched for the view.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderExpressionLayout_ViewBinding(
      SegmentCriteriaBuilderExpressionLayout target, View source) {
    this.target = target;

    target.expressionText = Utils.findRequiredViewAsType(source, R.id.expression, "field 'expressionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderExpressionLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expressionText = null;
  }
}
