/*
 * Pairs a session id with the image Attachment for a text-from-image request; both fields start
 * null.
 */
package com.solvoto.devel.communication.global;

import com.solvoto.devel.model.media.Attachment;

public class TextFromImageRequest {
    private String sessionId;
    private Attachment attachment;

    public String getSessionId() {
        return sessionId;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
