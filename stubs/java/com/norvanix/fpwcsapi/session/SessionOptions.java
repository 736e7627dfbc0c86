// Stand-in for the streaming SDK's SessionOptions (not served by any registry): the server URL and the views the
// media would be drawn in.
package com.norvanix.fpwcsapi.session;

import org.webrtc.SurfaceViewRenderer;

public class SessionOptions {

    final String url;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    public SessionOptions(String url) {
        this.url = url;
    }

    public void setLocalRenderer(SurfaceViewRenderer localRenderer) {
        this.localRenderer = localRenderer;
    }

    public void setRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
        this.remoteRenderer = remoteRenderer;
    }
}
