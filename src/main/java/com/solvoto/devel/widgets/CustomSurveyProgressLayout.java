package com.solvoto.devel.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * One answer of a survey result: its text over a bar showing how many of all participants chose
 * it. The bar is dark for the viewer's own answer and light otherwise; the viewer's answer is in
 * bold. Book authors also see the count and the share, e.g. "Yes (3, 30%)" for 3 of 10.
 */
public class CustomSurveyProgressLayout extends LinearLayout {

    public CustomSurveyProgressLayout(Context context, int count, int total, int lightColor, int darkColor,
                                      boolean isBookAuthor, boolean isSelected, String text) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding / 2, 0, padding / 2);

        TextView label = new TextView(context);
        int percent = total > 0 ? count * 100 / total : 0;
        label.setText(isBookAuthor
                ? String.format(Locale.getDefault(), "%s (%d, %d%%)", text, count, percent)
                : text);
        if (isSelected) {
            label.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(label);

        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(Math.max(total, 1));
        bar.setProgress(count);
        bar.setProgressTintList(ColorStateList.valueOf(isSelected ? darkColor : lightColor));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, padding));
    }
}
