/*
 * Text view that starts hidden and shows itself whenever text is set, then hides again after three
 * seconds. Each setText makes the view visible and restarts one shared CountDownTimer. The timer's
 * finish callback hides the view, and its ticks record the time left.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Simple text view that stays visible for a predefined amount of time after text has been set
 */

public class TimedTextView extends AppCompatTextView {
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private data members
    //////////////////////////////////////////////////////////////////////////////////////////


    private CountDownTimer          timer = null;
    /**
     * Time left in the current countdown, updated every tick and reset to zero on finish.
     */
    private long                    millisUntilFinished = 0L;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////////////////////
    public TimedTextView(Context context) {
        super(context);

        init();
    }

    public TimedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TimedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////////////////////////
    private void init() {
        // Runs after the superclass constructor, which may already have set text and made the view
        // visible, so the view still starts hidden.
        setVisibility(GONE);

        if (timer == null) {
            // Counts down 3000 ms in 250 ms ticks.
            timer = new CountDownTimer(3000, 250) {
                public void onTick(long millisUntilFinished) {
                    TimedTextView.this.millisUntilFinished = millisUntilFinished;
                }

                public void onFinish() {
                    TimedTextView.this.millisUntilFinished = 0;
                    TimedTextView.this.setVisibility(GONE);
                }
            };
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // AppCompatTextView overrides
    //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        setVisibility(VISIBLE);
        // The timer is still null when the superclass constructor calls setText.
        if (timer != null) {
            // Cancelling before starting resets the full three seconds: text set at 0 s and again
            // at 2 s hides the view at 5 s.
            timer.cancel();
            timer.start();
        }
    }
}
