/*
 * Shows a survey question's answers in a spinner. The base ArrayAdapter inflates or reuses a
 * platform text row for the closed view and each drop-down entry. Both then pass through withText,
 * which sets the answer's text in place of the default toString output.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvoto.devel.model.signup.SignupSurveyAnswerModel;

import java.util.List;

/**
 * Spinner adapter over a survey question's answers, showing each answer's text.
 */
public class SignupSurveyArrayAdapter extends ArrayAdapter<SignupSurveyAnswerModel> {

    /**
     * Separate platform layouts serve the closed spinner and the open list; withText casts each
     * row to TextView.
     */
    public SignupSurveyArrayAdapter(Context context, List<SignupSurveyAnswerModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return withText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return withText(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both view methods end here so they display the same text. The answer at the position must
     * not be null.
     */
    private View withText(View view, int position) {
        ((TextView) view).setText(getItem(position).getText());
        return view;
    }
}
