/*
 * Mutable holder for opening a new topic in a community with a first message, carrying the
 * session, the community id, the message text and an attachment.
 */
package com.solvoto.devel.communication.community;

import com.solvoto.devel.model.media.Attachment;

public class PostAddTopicWithMessageRequest {
    private String sessionId;
    private int communityId;
    private String text;
    /**
     * The Attachment is kept by reference and is null when none is set.
     */
    private Attachment attachment;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
