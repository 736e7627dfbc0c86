/*
 * Shows a card with a date picker and turns the picked date into epoch milliseconds. The
 * constructor inflates and binds the view, and getValue reads the picker each time it is called.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.CriterionTemplateExpressionModel;

import java.util.Calendar;

public class SegmentCriteriaBuilderDateLayout extends CardView {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderDateLayout.class.getName();

    private CriterionTemplateExpressionModel model;

    @BindView(R.id.date_picker)
    DatePicker datePicker;

    public SegmentCriteriaBuilderDateLayout(Context c, CriterionTemplateExpressionModel model) {
        super(c);
        this.model = model;
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_date_item, this, true);
        ButterKnife.bind(this);
    }

    public long getValue() {
        Calendar cal = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through. Hours,
        // minutes, seconds and milliseconds keep the current time from getInstance, so two calls a
        // second apart give different values for the same date.
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return cal.getTimeInMillis();
    }
}
