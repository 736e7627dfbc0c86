/*
 * Connects SignupSurveyDataFieldLayout's seven annotated fields to views found by id, and nulls
 * them on unbind. Six fields are looked up with a type check. The separator is looked up as a
 * plain View, without one. Each lookup throws if its id is absent, and a second unbind throws.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomSpinner;

public class SignupSurveyDataFieldLayout_ViewBinding implements Unbinder {
  private SignupSurveyDataFieldLayout target;

  @UiThread
  public SignupSurveyDataFieldLayout_ViewBinding(SignupSurveyDataFieldLayout target) {
    this(target, target);
  }

  @UiThread
  public SignupSurveyDataFieldLayout_ViewBinding(SignupSurveyDataFieldLayout target,
      View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.user_data_profile_container, "field 'containerLayout'", LinearLayout.class);
    target.fieldTitleText = Utils.findRequiredViewAsType(source, R.id.user_data_field_title, "field 'fieldTitleText'", TextView.class);
    target.optionalText = Utils.findRequiredViewAsType(source, R.id.optional_text, "field 'optionalText'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.user_data_field_combo, "field 'spinner'", CustomSpinner.class);
    target.spinnerArrow = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'spinnerArrow'", ImageView.class);
    target.fieldTipText = Utils.findRequiredViewAsType(source, R.id.user_data_field_tip_text, "field 'fieldTipText'", TextView.class);
    // findRequiredView checks only presence, matching the separator field's plain View type.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupSurveyDataFieldLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.containerLayout = null;
    target.fieldTitleText = null;
    target.optionalText = null;
    target.spinner = null;
    target.spinnerArrow = null;
    target.fieldTipText = null;
    target.separator = null;
  }
}
