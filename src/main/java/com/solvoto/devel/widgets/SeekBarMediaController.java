/*
 * Declares the calls a controller takes: attach a SeekBarEventPlayer, show, hide, enable.
 */
package com.solvoto.devel.widgets;

public interface SeekBarMediaController {
    void    setMediaPlayer(SeekBarEventPlayer player);
    void    show(int timeout);
    void    show();
    void    hide();
    void    setEnabled(boolean enabled);
}
