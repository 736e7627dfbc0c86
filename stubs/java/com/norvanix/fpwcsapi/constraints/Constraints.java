// Stand-in for the streaming SDK's Constraints (not served by any registry): whether a stream sends audio and video.
package com.norvanix.fpwcsapi.constraints;

public class Constraints {

    private final boolean audio;
    private final boolean video;

    public Constraints(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }
}
