/*
 * Keeps ArrayAdapter's default spinner rows but replaces the text ArrayAdapter puts in them, which
 * comes from toString, with each option's value. This holds both in the closed spinner and in its
 * drop-down. getItemById lets a caller find the option to preselect from a stored id.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.user.UserProfileSimpleField;

import java.util.List;

/**
 * Spinner adapter over the options of a profile field, showing each option's value.
 */
public class FieldArrayAdapter extends ArrayAdapter<UserProfileSimpleField> {

    public FieldArrayAdapter(Context context, List<UserProfileSimpleField> fields) {
        super(context, android.R.layout.simple_spinner_item, fields);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The first option with the given id, or null.
     */
    public UserProfileSimpleField getItemById(int id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == id) {
                return getItem(i);
            }
        }
        return null;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return withValue(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return withValue(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds because both android.R.layout spinner resources are a single TextView.
     */
    private View withValue(View view, int position) {
        ((TextView) view).setText(getItem(position).getValue());
        return view;
    }
}
