/*
 * Connects the number card's EditText field to R.id.number under the source view and releases it
 * on unbind. A missing or wrongly typed view fails the lookup. After unbind the field is null, and
 * a second unbind throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderNumberLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderNumberLayout target;

  @UiThread
  public SegmentCriteriaBuilderNumberLayout_ViewBinding(SegmentCriteriaBuilderNumberLayout target) {
    // The card serves as both the target and the root searched for the view.
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderNumberLayout_ViewBinding(SegmentCriteriaBuilderNumberLayout target,
      View source) {
    this.target = target;

    target.numberText = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderNumberLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberText = null;
  }
}
