/*
 * Shows a card with one text field. validate checks that the field is not empty, and getValue
 * returns what was typed; the expression model is kept from construction.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.CriterionTemplateExpressionModel;

public class SegmentCriteriaBuilderTextLayout extends CardView {

    private CriterionTemplateExpressionModel model;
    /**
     * The fully qualified class name of this layout.
     */
    public static final String LAYOUT_TAG = SegmentCriteriaBuilderTextLayout.class.getName();
    @BindView(R.id.text)
    EditText text;

    public SegmentCriteriaBuilderTextLayout(Context context, CriterionTemplateExpressionModel model) {
        super(context);
        this.model = model;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.criteria_builder_text_item, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * TextUtils.isEmpty is true only for zero length, so whitespace such as " " passes. On failure
     * the error message is shown on the field itself.
     */
    public boolean validate(){
        if(TextUtils.isEmpty(text.getText().toString())){
            text.setError(getContext().getString(R.string.queries_criteria_text_invalid));
            return false;
        }
        return true;
    }

    /**
     * Returns the raw text, neither trimmed nor validated.
     */
    public String getValue(){
        return text.getText().toString();
    }

    public void setHint(String hint){
        text.setHint(hint);
    }
}
