// Stand-in for WebRTC's SurfaceViewRenderer (bundled with the streaming SDK, not served by any registry): a plain
// SurfaceView that renders nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a frame; no media is drawn here.
     */
    public void renderFrame(VideoRenderer.I420Frame frame) {
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1 : 1);
    }

    public void release() {
    }
}
