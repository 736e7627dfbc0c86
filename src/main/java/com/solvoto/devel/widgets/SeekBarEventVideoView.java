/*
 * Wraps VideoView so a controller can drive it through SeekBarEventPlayer, while a listener hears
 * of playback events together with the underlying MediaPlayer. init installs the view's own
 * prepared, completion and error listeners on the superclass. The prepared one keeps the
 * MediaPlayer and the error one sets failed, and these two fields decide isInPlaybackState, which
 * gates the play, pause and scrub events. setVideo and stopPlayback drop the kept player, so those
 * events stop until the next video is prepared.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.solvoto.devel.utils.LogUtils;

/**
 * VideoView driven by a SeekBarEventMediaController, reporting play, pause, completion and
 * scrubbing to a MediaPlayerViewEventsListener.
 */
public class SeekBarEventVideoView extends VideoView implements SeekBarEventPlayer {

    private static final String LOG_TAG = SeekBarEventVideoView.class.getName();

    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayerViewEventsListener eventsListener;
    private boolean failed;

    public SeekBarEventVideoView(Context context) {
        super(context);
        init();
    }

    public SeekBarEventVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarEventVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The caller's listener, stored by the override of setOnPreparedListener, runs only after
        // the MediaPlayer is kept, so it already sees the view as prepared.
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
        super.setOnCompletionListener(mp -> {
            if (eventsListener != null) {
                eventsListener.onCompleted(mp);
            }
        });
        // Handled here, so VideoView shows no dialog of its own.
        super.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e(LOG_TAG, "Playback error " + what + "/" + extra);
            failed = true;
            return true;
        });
    }

    /**
     * Loads the video at url, a web address or a file URI.
     */
    public void setVideo(String url) {
        mediaPlayer = null;
        failed = false;
        setVideoURI(Uri.parse(url));
    }

    /**
     * An overload taking this package's controller, separate from VideoView's own
     * setMediaController: it only hands this view to the controller as its player.
     */
    public void setMediaController(SeekBarEventMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setEventsListener(MediaPlayerViewEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Stores the caller's listener instead of passing it up, so the internal listener that
        // keeps the MediaPlayer stays installed.
        this.preparedListener = listener;
    }

    /**
     * True once the video is prepared and has not failed.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && !failed;
    }

    @Override
    public void start() {
        super.start();
        // super.start runs first; the listener hears of it only when a prepared video without an
        // error exists, so a start before preparation reports nothing.
        if (eventsListener != null && isInPlaybackState()) {
            eventsListener.onPlaying(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (eventsListener != null && isInPlaybackState()) {
            eventsListener.onPaused(mediaPlayer);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mediaPlayer = null;
    }

    @Override
    public void startedScrubbing() {
        if (eventsListener != null && isInPlaybackState()) {
            eventsListener.onScrubStart(mediaPlayer, false);
        }
    }

    @Override
    public void finishedScrubbing() {
        if (eventsListener != null && isInPlaybackState()) {
            eventsListener.onScrubStop(mediaPlayer, false);
        }
    }
}
