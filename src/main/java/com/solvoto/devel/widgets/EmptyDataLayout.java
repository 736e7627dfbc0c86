/*
 * Builds a centred vertical stack of an image, a bold 18 sp title and a message in code, from
 * every constructor, and lets callers fill all three from resource ids or from strings. The child
 * views are created once in init and kept in fields, so the setters only change their content and
 * the title's visibility.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: an icon, a bold title and a message, centred one under
 * the other.
 */
public class EmptyDataLayout extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private TextView message;

    public EmptyDataLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // dp converts density-independent units to pixels, e.g. 16 becomes 32 px on a screen of
        // density 2; the same padding also spaces the title from the icon.
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(96), dp(96)));

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(0, padding, 0, 0);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(8), 0, 0);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Icon, title and message from resources. A title of -1 hides the title.
     */
    public void setWidgetIds(int iconRes, int titleRes, int messageRes) {
        icon.setImageResource(iconRes);
        // The title is made visible again when an id is given, since an earlier call may have
        // hidden it.
        if (titleRes == -1) {
            title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
            title.setText(titleRes);
        }
        message.setText(messageRes);
    }

    public void setWidgetText(int iconRes, String titleText, String messageText) {
        icon.setImageResource(iconRes);
        // Always shows the title, undoing a title that setWidgetIds hid.
        title.setVisibility(VISIBLE);
        title.setText(titleText);
        message.setText(messageText);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
