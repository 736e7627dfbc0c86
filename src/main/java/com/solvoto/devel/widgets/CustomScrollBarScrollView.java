package com.solvoto.devel.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose vertical scroll bar can take a color, e.g. the book's.
 */
public class CustomScrollBarScrollView extends ScrollView {

    public CustomScrollBarScrollView(Context context) {
        super(context);
    }

    public CustomScrollBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollBarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints the scroll bar thumb in color. Platforms before Android 10 keep the theme's thumb.
     */
    public void setScrollBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setVerticalScrollbarThumbDrawable(new ColorDrawable(color));
        }
    }
}
