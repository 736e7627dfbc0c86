/*
 * Builds its controls in code and drives a MediaPlayerControl: the buttons and the seek bar call
 * the player, then refresh the labels and restart the hide countdown. showOverlay makes the view
 * visible and starts progressRunnable, which calls updateProgress every 500 ms while showing is
 * true; hideOverlay stops it. Only one hideRunnable is pending at a time, because scheduleHide
 * removes it before posting it again. The dragging flag is held between the seek bar's start and
 * stop touch, and it blocks both hiding and progress updates.
 */
package com.solvoto.devel.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvoto.devel.R;

import java.util.Locale;

/**
 * Overlay of video controls laid over an anchor view: jump back, play/pause, jump forward and full
 * screen in the middle (the media_controls_container), and the position, a seek bar and the
 * duration along the bottom. It hides itself after a timeout; handlers hear just after it shows
 * and just before it hides.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds until the overlay hides itself, unless withTimeout sets another value.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Seconds per rewind or forward press; jump multiplies this by 1000 to get the seek offset.
     */
    private static final int JUMP_SECONDS = 10;
    /**
     * Seek bar resolution: progress 0 to 1000 maps linearly onto 0 to duration, so with a 120000
     * ms video, progress 250 is 30000 ms.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl player;
    private NestedScrollView captionsContainer;
    private Handler afterShowHandler;
    private Handler beforeHideHandler;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Set only by showOverlay and hideOverlay. It keeps progressRunnable looping and lets
     * onAttachedToWindow restart the loops.
     */
    private boolean showing;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While it is set, hideOverlay does
     * nothing and updateProgress does not overwrite the thumb under the finger.
     */
    private boolean dragging;

    private final ImageButton playButton;
    private final ImageButton fullScreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;

    /**
     * A single instance, so that removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = this::hideOverlay;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself only while the overlay shows, so the loop ends on its own once
            // showing turns false.
            if (showing) {
                postDelayed(this, 500);
            }
        }
    };

    public VideoControllerView(Activity activity) {
        super(activity);
        // Starts hidden, matching showing being false.
        setVisibility(GONE);
        // Translucent black: alpha 0x66 over a zero RGB value.
        setBackgroundColor(0x66000000);

        RelativeLayout root = new RelativeLayout(activity);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout controls = new LinearLayout(activity);
        controls.setId(R.id.media_controls_container);
        controls.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(controls, controlsParams);

        ImageButton rewindButton = button(activity, android.R.drawable.ic_media_rew);
        // A negative count takes the backward branch of jump.
        rewindButton.setOnClickListener(v -> jump(-JUMP_SECONDS));
        controls.addView(rewindButton);

        playButton = button(activity, android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlayback());
        controls.addView(playButton);

        ImageButton forwardButton = button(activity, android.R.drawable.ic_media_ff);
        forwardButton.setOnClickListener(v -> jump(JUMP_SECONDS));
        controls.addView(forwardButton);

        fullScreenButton = button(activity, android.R.drawable.ic_menu_zoom);
        fullScreenButton.setOnClickListener(v -> {
            if (player != null) {
                player.toggleFullScreen();
            }
        });
        controls.addView(fullScreenButton);

        LinearLayout progressBar = new LinearLayout(activity);
        progressBar.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(progressBar, progressParams);

        currentTime = timeText(activity);
        progressBar.addView(currentTime);

        seekBar = new SeekBar(activity);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Keeps the overlay up for the whole drag; onStopTrackingTouch schedules the hide
                // again.
                removeCallbacks(hideRunnable);
                if (player != null) {
                    // Integer division gives whole seconds, so 12345 ms reports as 12.
                    player.startedScrubbing(player.getCurrentPosition() / 1000);
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set by updateProgress arrives with fromUser false, so only the user's
                // own drags seek.
                if (fromUser && player != null) {
                    // The long cast avoids int overflow: a one-hour video is 3600000 ms, and times
                    // 1000 that exceeds the int range.
                    int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
                    player.seekTo(position);
                    currentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    player.finishedScrubbing(player.getCurrentPosition() / 1000);
                }
                scheduleHide();
            }
        });
        // Zero width with weight 1 gives the seek bar all the width left between the two time
        // labels.
        progressBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        endTime = timeText(activity);
        progressBar.addView(endTime);
    }

    private static ImageButton button(Activity activity, int icon) {
        ImageButton button = new ImageButton(activity);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(icon);
        return button;
    }

    private static TextView timeText(Activity activity) {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        // setPadding takes pixels, not dp.
        text.setPadding(16, 0, 16, 0);
        text.setText(formatTime(0));
        return text;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Refreshes at once, so the labels and buttons show the new player's state.
        updateProgress();
    }

    /**
     * The captions are kept drawn above the overlay while it shows.
     */
    public void setCaptionsContainer(NestedScrollView captionsContainer) {
        this.captionsContainer = captionsContainer;
    }

    /**
     * Lays the overlay over the whole anchor, moving it from any earlier anchor.
     */
    public void setAnchorView(FrameLayout anchor) {
        // A view can have only one parent, so it leaves the earlier anchor before addView.
        if (getParent() instanceof FrameLayout) {
            ((FrameLayout) getParent()).removeView(this);
        }
        anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAfterShowHandler(Handler afterShowHandler) {
        this.afterShowHandler = afterShowHandler;
    }

    public void setBeforeHideHandler(Handler beforeHideHandler) {
        this.beforeHideHandler = beforeHideHandler;
    }

    /**
     * How long the overlay stays up after the last use, in milliseconds; Integer.MAX_VALUE keeps
     * it up.
     */
    public VideoControllerView withTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the overlay, or keeps it up for another timeout when already showing.
     */
    public void showOverlay() {
        // When the overlay is already showing, only the hide countdown restarts.
        if (!showing) {
            showing = true;
            setVisibility(VISIBLE);
            if (captionsContainer != null) {
                captionsContainer.bringToFront();
            }
            post(progressRunnable);
            if (afterShowHandler != null) {
                // The handler gets an empty message with what equal to 0, sent after the view is
                // made visible.
                afterShowHandler.sendEmptyMessage(0);
            }
        }
        scheduleHide();
    }

    public void hideOverlay() {
        // A hide that arrives during a drag is dropped; onStopTrackingTouch schedules a new one.
        if (showing && !dragging) {
            if (beforeHideHandler != null) {
                // Sent while the overlay is still visible.
                beforeHideHandler.sendEmptyMessage(0);
            }
            showing = false;
            setVisibility(GONE);
            removeCallbacks(progressRunnable);
            removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancelled both loops, so they restart here. Removing first avoids
        // running two progress loops.
        if (showing) {
            removeCallbacks(progressRunnable);
            post(progressRunnable);
            scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No update or hide runs while the view is off the window.
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        // Integer.MAX_VALUE means no hide is posted, so the overlay stays until hideOverlay is
        // called.
        if (timeout != Integer.MAX_VALUE) {
            postDelayed(hideRunnable, timeout);
        }
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            // When pausing is not allowed, the press leaves playback as it is.
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        updateProgress();
        scheduleHide();
    }

    private void jump(int seconds) {
        if (player == null) {
            return;
        }
        // Example: at 4000 ms, a jump of -10 seeks to max(0, -6000) = 0. At 55000 ms of a 60000 ms
        // video, a jump of +10 seeks to 60000.
        if (seconds < 0 && player.canSeekBackward()) {
            player.seekTo(Math.max(0, player.getCurrentPosition() + seconds * 1000));
            // Negating gives a positive count; both callbacks get whole seconds.
            player.jumpBackward(-seconds);
        } else if (seconds > 0 && player.canSeekForward()) {
            player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + seconds * 1000));
            player.jumpForward(seconds);
        }
        updateProgress();
        scheduleHide();
    }

    private void updateProgress() {
        // The player is polled here, but this is skipped during a drag so that a tick does not
        // pull the thumb away from the finger.
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Guards against dividing by zero while the duration is unknown; the bar keeps its last
        // progress.
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
        }
        // Scales the percentage onto the bar's range, so 45 becomes 450.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
        currentTime.setText(formatTime(position));
        // A negative duration shows as 0:00.
        endTime.setText(formatTime(Math.max(duration, 0)));
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullScreenButton.setVisibility(player.canFullscreen() ? VISIBLE : GONE);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour up.
     */
    private static String formatTime(int millis) {
        // Example: 3725000 ms gives 3725 s and 1 hour, so 62 % 60 = 2 minutes and 5 seconds, which
        // formats as 1:02:05. 65000 ms gives 1:05. Locale.US keeps the digits in ASCII.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * What the overlay drives. Scrubbing and jumps are given in seconds.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        void stop();

        /**
         * Milliseconds, as formatTime and the seek math expect.
         */
        int getDuration();

        /**
         * Milliseconds; the scrubbing callbacks divide it by 1000.
         */
        int getCurrentPosition();

        /**
         * Position in milliseconds.
         */
        void seekTo(int position);

        boolean isPlaying();

        /**
         * Expected from 0 to 100, since it is scaled by SEEK_MAX / 100.
         */
        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        boolean canFullscreen();

        void startedScrubbing(int seconds);

        void finishedScrubbing(int seconds);

        void jumpForward(int seconds);

        void jumpBackward(int seconds);
    }
}
