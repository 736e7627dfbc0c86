package com.solvoto.devel.socket.model;

/**
 * Sent to subscribe to a media item's encoding, and parsed from MEDIA_UPDATED.
 */
public class SocketMediaModel extends SocketCommandModel {
    private int mediaId;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
