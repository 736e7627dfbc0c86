package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.user.UserProfileSimpleField;

import java.util.List;

/**
 * Spinner adapter showing each option by its value.
 */
public class FieldArrayAdapter extends ArrayAdapter<UserProfileSimpleField> {

    public FieldArrayAdapter(Context context, List<UserProfileSimpleField> fields) {
        super(context, android.R.layout.simple_spinner_item, fields);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getValue());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getValue());
        return view;
    }

    /**
     * Returns the first option with the given id, or null if none has it.
     */
    public UserProfileSimpleField getItemById(int id) {
        for (int x = 0; x < getCount(); x++) {
            if (getItem(x).getId() == id) {
                return getItem(x);
            }
        }

        return null;
    }
}
