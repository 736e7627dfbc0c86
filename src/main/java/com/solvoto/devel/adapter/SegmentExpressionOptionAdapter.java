/*
 * Shows the options of a combo expression in a spinner. The base ArrayAdapter inflates or recycles
 * a platform text view for the closed spinner and each drop-down entry. Both kinds of view then
 * pass through withLabel, which overwrites the default toString text with the option's label.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.segment.CriterionTemplateOptionModel;

import java.util.List;

/**
 * Spinner adapter over the options of a combo expression, showing each option's label.
 */
public class SegmentExpressionOptionAdapter extends ArrayAdapter<CriterionTemplateOptionModel> {

    /**
     * One platform layout serves the selected item and another the open list; withLabel casts each
     * row it receives to TextView.
     */
    public SegmentExpressionOptionAdapter(Context context, List<CriterionTemplateOptionModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return withLabel(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return withLabel(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Used by getView and getDropDownView alike, so both show the same label. The option at the
     * position must not be null.
     */
    private View withLabel(View view, int position) {
        ((TextView) view).setText(getItem(position).getLabel());
        return view;
    }
}
