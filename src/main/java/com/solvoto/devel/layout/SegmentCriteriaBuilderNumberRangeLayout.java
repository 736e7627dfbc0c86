/*
 * Shows a pair of text fields for the lower and upper bounds of a number range, checks both and
 * returns them. Unlike the other criteria layouts, it extends LinearLayout rather than CardView.
 * validate checks the minimum first and stops at the first failing field, so at most one field
 * gets an error per call. The getters return raw text, so callers should run validate before
 * relying on the values being integers.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.CriterionTemplateExpressionModel;

public class SegmentCriteriaBuilderNumberRangeLayout extends LinearLayout {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderNumberRangeLayout.class.getName();

    private CriterionTemplateExpressionModel model;

    @BindView(R.id.number_min)
    EditText numberMinText;

    @BindView(R.id.number_max)
    EditText numberMaxText;

    public SegmentCriteriaBuilderNumberRangeLayout(Context c, CriterionTemplateExpressionModel model) {
        super(c);
        this.model = model;
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_number_range_item, this, true);
        ButterKnife.bind(this);
    }

    public boolean validate() {
        String minValue = numberMinText.getText().toString();
        String maxValue = numberMaxText.getText().toString();
        // An empty minimum is rejected in the else branch below with the same error as unparsable
        // text.
        if (!TextUtils.isEmpty(minValue)) {
            try {
                // Parsed only to test the text, and the value is discarded.
                Integer.parseInt(minValue);
            } catch (NumberFormatException e) {
                numberMinText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
                return false;
            }
        } else {
            numberMinText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
            return false;
        }
        // The minimum is valid; the maximum must be valid too
        if (!TextUtils.isEmpty(maxValue)) {
            try {
                Integer.parseInt(maxValue);
                // Reached only when both fields parse. Example: "5" and "10" pass, while "5" and
                // "" fail on the maximum, which gets the error.
                return true;
            } catch (NumberFormatException ef) {
                numberMaxText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
                return false;
            }
        } else {
            numberMaxText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
            return false;
        }
    }

    public String getMinValue() {
        return numberMinText.getText().toString();
    }

    public String getMaxValue() {
        return numberMaxText.getText().toString();
    }

    public String getReadableValue() {
        // Joins the raw texts, so "5" and "10" give "5 to 10". Nothing here checks the text first,
        // so unvalidated input is joined as it stands.
        return numberMinText.getText().toString() + " to " + numberMaxText.getText().toString();
    }
}
