/*
 * Wraps a list of community folders in the platform spinner layouts. It replaces each row's
 * default toString text with the folder title, both in the closed spinner and in its drop-down.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.community.CommunityFolderModel;

import java.util.List;

/**
 * Spinner adapter showing each folder by its title. A folder without a title shows as an empty row.
 */
public class CommunityFolderAdapter extends ArrayAdapter<CommunityFolderModel> {

    public CommunityFolderAdapter(Context context, List<CommunityFolderModel> folders) {
        super(context, android.R.layout.simple_spinner_item, folders);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform spinner item layouts are single TextViews, so this cast and the drop-down
        // one both hold.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
