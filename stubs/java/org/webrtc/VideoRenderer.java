// Stand-in for WebRTC's VideoRenderer (bundled with the streaming SDK, not served by any registry): only the frame
// type the renderers take.
package org.webrtc;

public class VideoRenderer {

    /**
     * A video frame; only its size is carried.
     */
    public static class I420Frame {
        public final int width;
        public final int height;

        public I420Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
