/*
 * Shows a card holding one read-only line of text, the expression given to the constructor. The
 * constructor inflates the layout, binds the TextView and sets the text once.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;

public class SegmentCriteriaBuilderExpressionLayout extends CardView {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderExpressionLayout.class.getName();

    @BindView(R.id.expression)
    TextView expressionText;

    public SegmentCriteriaBuilderExpressionLayout(Context c, String expression) {
        super(c);
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_expression, this, true);
        // Binding must come before setText, because expressionText stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        expressionText.setText(expression);
    }

}
