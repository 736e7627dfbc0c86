/*
 * Mutable holder for posting a message into an existing community topic. It carries the message
 * text, an optional attachment and a last-known modification value alongside the session,
 * community and topic ids.
 */
package com.solvoto.devel.communication.community;

import com.solvoto.devel.model.media.Attachment;

public class PostAddMessageToTopicRequest {
    private String sessionId;
    private int communityId;
    private int topicId;
    /**
     * This is a long, so values above the int maximum of 2,147,483,647 fit; it reads 0 until set.
     */
    private long lastKnownModificationDate;
    private String text;
    /**
     * Stored and returned by reference, so later changes to the Attachment show through this
     * request; it stays null when none is set.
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

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public long getLastKnownModificationDate() {
        return lastKnownModificationDate;
    }

    public void setLastKnownModificationDate(long lastKnownModificationDate) {
        this.lastKnownModificationDate = lastKnownModificationDate;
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
