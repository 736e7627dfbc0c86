/*
 * Connects SegmentCriteriaBuilderTemplateLayout's seven annotated view fields to views found by id
 * in a source view, and nulls them all on unbind. The one-argument constructor searches the layout
 * itself. Each lookup goes through Utils.findRequiredViewAsType, which throws if the id is absent
 * or the view has another type. The quoted field description appears in that exception's message.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderTemplateLayout_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this as its guard.
   */
  private SegmentCriteriaBuilderTemplateLayout target;

  @UiThread
  public SegmentCriteriaBuilderTemplateLayout_ViewBinding(
      SegmentCriteriaBuilderTemplateLayout target) {
    this(target, target);
  }

  @UiThread
  public SegmentCriteriaBuilderTemplateLayout_ViewBinding(
      SegmentCriteriaBuilderTemplateLayout target, View source) {
    this.target = target;

    target.criteriaLayout = Utils.findRequiredViewAsType(source, R.id.criteria_layout, "field 'criteriaLayout'", RelativeLayout.class);
    target.criteriaArrowImage = Utils.findRequiredViewAsType(source, R.id.criteria_forward_arrow, "field 'criteriaArrowImage'", ImageView.class);
    target.criteriaSpinner = Utils.findRequiredViewAsType(source, R.id.criteria_spinner, "field 'criteriaSpinner'", Spinner.class);
    target.orText = Utils.findRequiredViewAsType(source, R.id.or_text, "field 'orText'", TextView.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.options_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.optionsArrowImage = Utils.findRequiredViewAsType(source, R.id.options_forward_arrow, "field 'optionsArrowImage'", ImageView.class);
    target.optionsSpinner = Utils.findRequiredViewAsType(source, R.id.options_spinner, "field 'optionsSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SegmentCriteriaBuilderTemplateLayout target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the layout.
    this.target = null;

    target.criteriaLayout = null;
    target.criteriaArrowImage = null;
    target.criteriaSpinner = null;
    target.orText = null;
    target.optionsLayout = null;
    target.optionsArrowImage = null;
    target.optionsSpinner = null;
  }
}
