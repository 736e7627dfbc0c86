/*
 * Shows a card whose spinner lists criterion template options, and lets a caller check and read
 * the chosen option. The constructor inflates, binds and fills the spinner in one step. validate
 * treats position 0 as no option chosen and, in that case, shows a dialog asking the user to pick
 * one. getValue returns whatever item is selected, so callers should read it only after validate
 * returns true.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SegmentExpressionOptionAdapter;
import com.solvoto.devel.model.segment.CriterionTemplateOptionModel;

import java.util.List;

public class SegmentCriteriaBuilderComboLayout extends CardView {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderComboLayout.class.getName();

    @BindView(R.id.spinner)
    Spinner spinner;

    public SegmentCriteriaBuilderComboLayout(Context c, List<CriterionTemplateOptionModel> values) {
        super(c);
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_item, this, true);
        ButterKnife.bind(this);
        SegmentExpressionOptionAdapter adapter = new SegmentExpressionOptionAdapter(c, values);
        spinner.setAdapter(adapter);
    }

    public boolean validate() {
        // Position 0 counts as no choice and fails with a dialog, while any other position passes
        // without one.
        if (spinner.getSelectedItemPosition() == 0) {
            new MaterialDialog.Builder(getContext())
                    .content(R.string.queries_criteria_select_option_error)
                    .positiveText(android.R.string.ok)
                    .show();
            return false;
        } else {
            return true;
        }
    }

    public CriterionTemplateOptionModel getValue() {
        return (CriterionTemplateOptionModel) spinner.getSelectedItem();
    }
}
