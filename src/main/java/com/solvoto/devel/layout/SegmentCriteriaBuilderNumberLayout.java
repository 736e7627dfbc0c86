/*
 * Shows a card with a text field for a whole number, checks the entry and returns it as an int.
 * validate sets an error on the field and returns false for an empty entry or one that
 * Integer.parseInt rejects. getValue parses the same text again, so it must only be called after
 * validate returned true, or it throws. setHint replaces the field's hint text.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.CriterionTemplateExpressionModel;

public class SegmentCriteriaBuilderNumberLayout extends CardView {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderNumberLayout.class.getName();

    private CriterionTemplateExpressionModel model;

    @BindView(R.id.number)
    EditText numberText;

    public SegmentCriteriaBuilderNumberLayout(Context c, CriterionTemplateExpressionModel model) {
        super(c);
        this.model = model;
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_number_item, this, true);
        ButterKnife.bind(this);
    }

    public boolean validate() {
        String value = numberText.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parsed only to test the text, and the result is dropped. Example: "42" passes,
                // while "4.2" or "3000000000", which exceeds int range, throws and sets the error.
                Integer.parseInt(value);
                return true;
            } catch (NumberFormatException e) {
                numberText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
                return false;
            }
        } else {
            numberText.setError(getContext().getString(R.string.queries_criteria_number_invalid));
            return false;
        }
    }

    public int getValue() {
        return Integer.parseInt(numberText.getText().toString());
    }

    public void setHint(String readableExpression) {
        numberText.setHint(readableExpression);
    }
}
