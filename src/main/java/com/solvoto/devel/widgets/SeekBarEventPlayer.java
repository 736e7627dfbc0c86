package com.solvoto.devel.widgets;

/**
 * A player a SeekBarMediaController drives: playback, position, and the start and end of the
 * user dragging the seek bar.
 */
public interface SeekBarEventPlayer {
    void    start();
    void    pause();
    int     getDuration();
    int     getCurrentPosition();
    void    seekTo(int position);
    boolean isPlaying();
    void    startedScrubbing();
    void    finishedScrubbing();
}
