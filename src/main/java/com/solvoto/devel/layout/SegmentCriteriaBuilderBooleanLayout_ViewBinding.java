/*
 * Assigns the layout's checkbox field from the view with the checkbox id and clears it in unbind,
 * which throws if the bindings were already cleared.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderBooleanLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderBooleanLayout target;

  @UiThread
  public SegmentCriteriaBuilderBooleanLayout_ViewBinding(SegmentCriteriaBuilderBooleanLayout target) {
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderBooleanLayout_ViewBinding(SegmentCriteriaBuilderBooleanLayout target, View source) {
    this.target = target;

    // Fails while binding if the layout has no view with this id or that view is not a CheckBox.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderBooleanLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
  }
}
