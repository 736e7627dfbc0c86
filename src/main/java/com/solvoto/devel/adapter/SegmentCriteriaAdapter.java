/*
 * Keeps ArrayAdapter's default spinner rows but writes each template's title over the toString
 * text that ArrayAdapter sets, both in the closed spinner and in the drop-down. getItem is the way
 * back from a selected position to its template.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.segment.CriterionTemplateModel;

import java.util.List;

/**
 * Spinner adapter over criterion templates, showing each template's title.
 */
public class SegmentCriteriaAdapter extends ArrayAdapter<CriterionTemplateModel> {

    public SegmentCriteriaAdapter(Context context, List<CriterionTemplateModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return withTitle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return withTitle(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds because both android.R.layout spinner resources are a single TextView. A null
     * title leaves the row blank.
     */
    private View withTitle(View view, int position) {
        ((TextView) view).setText(getItem(position).getTitle());
        return view;
    }
}
