/*
 * Draws a bottom control bar over the player given through setMediaPlayer and keeps it in step
 * with that player. Two runnables posted on this view drive it: one refreshes the times, seek bar
 * and play icon every 500 ms while the bar is visible, the other hides the bar when the timeout
 * set by show runs out. Dragging the seek bar seeks as the thumb moves, tells the player when
 * scrubbing starts and ends, and keeps the bar up until the drag ends. Playback controls do
 * nothing until a player is set.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls laid over a video: play/pause, elapsed time, a seek bar and the duration, in a
 * bar along the bottom. The bar hides after a timeout and comes back on a touch of the overlay.
 */
public class SeekBarEventMediaController extends FrameLayout implements SeekBarMediaController {

    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * The seek bar runs from 0 to SEEK_MAX and maps linearly onto the player's duration, so a seek
     * lands on a thousandth of the video.
     */
    private static final int SEEK_MAX = 1000;

    private SeekBarEventPlayer player;
    private LinearLayout bar;
    private ImageButton playButton;
    private TextView currentTime;
    private TextView endTime;
    private SeekBar seekBar;
    /**
     * True while the user holds the seek bar thumb; it blocks hiding and progress updates so the
     * thumb does not jump back under the finger.
     */
    private boolean dragging;

    private final Runnable hideRunnable = this::hide;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself only while the bar is visible, so hiding the bar ends the loop until
            // show posts it again.
            if (bar.getVisibility() == VISIBLE) {
                postDelayed(this, 500);
            }
        }
    };

    public SeekBarEventMediaController(Context context) {
        super(context);
        init(context);
    }

    public SeekBarEventMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarEventMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlayback());
        bar.addView(playButton);

        currentTime = timeText(context);
        bar.addView(currentTime);

        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                removeCallbacks(hideRunnable);
                if (player != null) {
                    player.startedScrubbing();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // The long cast keeps the product from overflowing: a one-hour video is
                    // 3,600,000 ms, and times 1000 that passes the int range. E.g. 240,000 ms at
                    // progress 250 seeks to 60,000 ms.
                    int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
                    player.seekTo(position);
                    currentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                if (player != null) {
                    player.finishedScrubbing();
                }
                // Restarts the hide timeout that onStartTrackingTouch cancelled.
                show(DEFAULT_TIMEOUT);
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        endTime = timeText(context);
        bar.addView(endTime);
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(8, 0, 8, 0);
        text.setText(formatTime(0));
        return text;
    }

    @Override
    public void setMediaPlayer(SeekBarEventPlayer player) {
        this.player = player;
        updateProgress();
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the bar; a timeout above 0 hides it again after that many milliseconds.
     */
    @Override
    public void show(int timeout) {
        bar.setVisibility(VISIBLE);
        // Removing before posting keeps a single refresh loop however often show is called; in the
        // same way only the latest hide timeout stays pending.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    @Override
    public void hide() {
        // During a drag the bar stays; onStopTrackingTouch shows it again with a fresh timeout.
        if (!dragging) {
            bar.setVisibility(INVISIBLE);
            removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    /**
     * A touch on the overlay brings the bar back; the touch itself goes on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }
        // Returning false means this view does not take the rest of the gesture; the down event
        // alone is enough to show the bar.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending runnables are dropped so they do not run against a detached view.
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        show(DEFAULT_TIMEOUT);
    }

    private void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A duration of 0 or less leaves the seek bar where it is, avoiding a division by zero,
        // and shows 0:00 as the end time.
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
        }
        currentTime.setText(formatTime(position));
        endTime.setText(formatTime(Math.max(duration, 0)));
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour up.
     */
    private static String formatTime(int millis) {
        // E.g. 3,725,000 ms is 3725 s: 1 hour, 62 minutes mod 60 = 2, 5 seconds, giving 1:02:05;
        // 65,000 ms gives 1:05. The fixed locale keeps the output from varying with the device
        // language.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
