/*
 * Connects the field row's view fields to views found by id in a source view, and clears them on
 * unbind. Four views (icon, title, optional text, separator) use required lookups, which throw
 * when the view is absent. The other six use optional lookups and become null when the inflated
 * layout lacks them. A second unbind throws because the target reference is cleared first.
 */
package com.solvoto.devel.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomSpinner;

public class SiteUserDataFieldLayout_ViewBinding implements Unbinder {
  private SiteUserDataFieldLayout target;

  @UiThread
  public SiteUserDataFieldLayout_ViewBinding(SiteUserDataFieldLayout target) {
    this(target, target);
  }

  @UiThread
  public SiteUserDataFieldLayout_ViewBinding(SiteUserDataFieldLayout target, View source) {
    this.target = target;

    // An optional lookup lets one binding serve all three item layouts the row can inflate; a
    // layout without this id leaves the field null.
    target.containerLayout = Utils.findOptionalViewAsType(source, R.id.user_data_profile_container, "field 'containerLayout'", LinearLayout.class);
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImage'", ImageView.class);
    target.fieldTitleText = Utils.findRequiredViewAsType(source, R.id.user_data_field_title, "field 'fieldTitleText'", TextView.class);
    target.optionalText = Utils.findRequiredViewAsType(source, R.id.optional_text, "field 'optionalText'", TextView.class);
    target.fieldValueText = Utils.findOptionalViewAsType(source, R.id.user_data_field_value, "field 'fieldValueText'", TextView.class);
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.user_data_field_boolean, "field 'checkBox'", SwitchCompat.class);
    target.spinner = Utils.findOptionalViewAsType(source, R.id.user_data_field_combo, "field 'spinner'", CustomSpinner.class);
    target.spinnerArrow = Utils.findOptionalViewAsType(source, R.id.down_arrow, "field 'spinnerArrow'", ImageView.class);
    target.fieldTipText = Utils.findOptionalViewAsType(source, R.id.user_data_field_tip_text, "field 'fieldTipText'", TextView.class);
    // The separator is bound as a plain View, so no type check applies to it.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteUserDataFieldLayout target = this.target;
    // Guards against a repeated unbind after this.target has been cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.iconImage = null;
    target.fieldTitleText = null;
    target.optionalText = null;
    target.fieldValueText = null;
    target.checkBox = null;
    target.spinner = null;
    target.spinnerArrow = null;
    target.fieldTipText = null;
    target.separator = null;
  }
}
