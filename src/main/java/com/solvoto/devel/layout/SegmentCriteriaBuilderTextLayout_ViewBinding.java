/*
 * Binds the text field of SegmentCriteriaBuilderTextLayout by R.id.text, throwing if it is absent
 * or not an EditText. unbind nulls the field, and a second unbind throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderTextLayout_ViewBinding implements Unbinder {
  private SegmentCriteriaBuilderTextLayout target;

  @UiThread
  public SegmentCriteriaBuilderTextLayout_ViewBinding(SegmentCriteriaBuilderTextLayout target) {
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderTextLayout_ViewBinding(SegmentCriteriaBuilderTextLayout target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderTextLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind hits the check above.
    this.target = null;

    target.text = null;
  }
}
