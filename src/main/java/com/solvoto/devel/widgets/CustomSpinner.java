package com.solvoto.devel.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * Spinner that tells its listener when the user picks an item from its list, even the one already
 * selected, and when the list closes without a pick. Selections made in code are not reported.
 */
public class CustomSpinner extends AppCompatSpinner {

    private OnItemSelectedListener listener;
    private boolean opened;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        opened = true;
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onItemSelected(position);
            }
        }
    }

    /**
     * The open list holds the window focus; getting it back with the list still open means it was
     * dismissed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (opened && hasWindowFocus) {
            opened = false;
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);

        void onDismissed();
    }
}
