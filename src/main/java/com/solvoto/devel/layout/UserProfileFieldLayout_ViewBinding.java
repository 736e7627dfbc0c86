/*
 * Fills UserProfileFieldLayout's view fields by resource id and clears them again. The constructor
 * looks up each id inside the source view: optional lookups leave a field null when the id is
 * missing, and required ones fail when it is absent. unbind nulls all nine fields and drops the
 * target, so a later call throws.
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

public class UserProfileFieldLayout_ViewBinding implements Unbinder {
  private UserProfileFieldLayout target;

  @UiThread
  public UserProfileFieldLayout_ViewBinding(UserProfileFieldLayout target) {
    // With a single argument, the target itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public UserProfileFieldLayout_ViewBinding(UserProfileFieldLayout target, View source) {
    this.target = target;

    // These ids may be absent from a given row layout, so their fields can be null.
    target.containerLayout = Utils.findOptionalViewAsType(source, R.id.user_data_profile_container, "field 'containerLayout'", LinearLayout.class);
    target.fieldTitleText = Utils.findRequiredViewAsType(source, R.id.user_data_field_title, "field 'fieldTitleText'", TextView.class);
    target.optionalText = Utils.findRequiredViewAsType(source, R.id.optional_text, "field 'optionalText'", TextView.class);
    target.fieldValueText = Utils.findOptionalViewAsType(source, R.id.user_data_field_value, "field 'fieldValueText'", TextView.class);
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.user_data_field_boolean, "field 'checkBox'", SwitchCompat.class);
    target.spinner = Utils.findOptionalViewAsType(source, R.id.user_data_field_combo, "field 'spinner'", CustomSpinner.class);
    target.spinnerArrow = Utils.findOptionalViewAsType(source, R.id.down_arrow, "field 'spinnerArrow'", ImageView.class);
    target.fieldTipText = Utils.findOptionalViewAsType(source, R.id.user_data_field_tip_text, "field 'fieldTipText'", TextView.class);
    // The separator is bound as a plain View, since it is only shown or hidden.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFieldLayout target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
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
