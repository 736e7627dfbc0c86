/*
 * Callbacks that report playing, pausing and completion, and the start and stop of scrubbing, fast
 * forward and fast reverse, each with the MediaPlayer involved; the seek-style pairs also carry an
 * hd flag.
 */
package com.solvoto.devel.widgets;

import android.media.MediaPlayer;

public interface MediaPlayerViewEventsListener {

    void onPlaying(MediaPlayer mp);

    void onPaused(MediaPlayer mp);

    void onCompleted(MediaPlayer mp);

    void onScrubStart(MediaPlayer mp, boolean hd);

    void onScrubStop(MediaPlayer mp, boolean hd);

    void onFastForwardStart(MediaPlayer mp, boolean hd);

    void onFastForwardStop(MediaPlayer mp, boolean hd);

    void onFastReverseStart(MediaPlayer mp, boolean hd);

    void onFastReverseStop(MediaPlayer mp, boolean hd);

}
