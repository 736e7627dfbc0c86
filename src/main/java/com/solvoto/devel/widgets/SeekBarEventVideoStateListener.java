/*
 * Callbacks for external stop errors, buffering, playing and the first rendered frame.
 */
package com.solvoto.devel.widgets;

public interface SeekBarEventVideoStateListener {

    boolean onStopWithExternalError(int errorType);

    void onBuffer();

    void onPlay();

    void onFirstVideoFrameRendered();

}
