/*
 * Lists shelves in a plain single-line list. The base ArrayAdapter inflates or recycles the row,
 * and getView then swaps the default toString text for the shelf's title.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.library.LibraryShelfSummaryModel;

import java.util.List;

/**
 * List adapter showing each shelf by its title.
 */
public class ShelfAdapter extends ArrayAdapter<LibraryShelfSummaryModel> {

    public ShelfAdapter(Context context, List<LibraryShelfSummaryModel> shelves) {
        super(context, android.R.layout.simple_list_item_1, shelves);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The simple_list_item_1 row is a single TextView, so the cast holds. The item at the
        // position must be non-null.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
