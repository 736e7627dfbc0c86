/*
 * Wraps a chapter list in the platform spinner layouts. It replaces each row's default toString
 * text with the chapter title, both in the closed spinner and in its drop-down.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.book.ContentChapterModel;

import java.util.List;

/**
 * Spinner adapter showing each chapter by its title.
 */
public class BookChaptersArrayAdapter extends ArrayAdapter<ContentChapterModel> {

    public BookChaptersArrayAdapter(Context context, List<ContentChapterModel> chapters) {
        super(context, android.R.layout.simple_spinner_item, chapters);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform simple_spinner_item layout is a single TextView, so the cast holds. The
        // title overwrites the text the base class set from toString.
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
