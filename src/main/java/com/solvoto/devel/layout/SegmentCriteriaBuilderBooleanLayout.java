/*
 * Card holding a single checkbox for a boolean segment criterion; its value is read back with
 * getValue.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderBooleanLayout extends CardView {
  /**
   * The fully qualified class name, usable as a tag to find this layout among other views.
   */
  public static final String LAYOUT_TAG = SegmentCriteriaBuilderBooleanLayout.class.getName();

  @BindView(R.id.checkbox) CheckBox checkbox;

  public SegmentCriteriaBuilderBooleanLayout(Context context) {
    super(context);

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ButterKnife.bind(this, layoutInflater.inflate(R.layout.criteria_builder_boolean_item, this, true));
  }

  /**
   * Reflects the checkbox state at call time; nothing is cached.
   */
  public boolean getValue() {
    return checkbox.isChecked();
  }
}
