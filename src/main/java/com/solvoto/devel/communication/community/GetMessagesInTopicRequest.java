/*
 * Holds the parameters for fetching messages in one topic: community and topic ids, a message id,
 * a long date value, a session id and two flags, each behind a plain getter and setter.
 */
package com.solvoto.devel.communication.community;

public class GetMessagesInTopicRequest {

    private int communityId;
    private int topicId;
    /**
     * The int and long fields read 0 when never set.
     */
    private int beforeMessageId;
    private long sinceDate;
    private String sessionId;
    /**
     * markAsRead is a boxed Boolean and may be null, while saveMessagesToDB is a primitive that
     * reads false when unset.
     */
    private Boolean markAsRead;
    private boolean saveMessagesToDB;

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

    public int getBeforeMessageId() {
        return beforeMessageId;
    }

    public void setBeforeMessageId(int beforeMessageId) {
        this.beforeMessageId = beforeMessageId;
    }

    public long getSinceDate() {
        return sinceDate;
    }

    public void setSinceDate(long sinceDate) {
        this.sinceDate = sinceDate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the boxed value as is, so unboxing it into a boolean when it was never set throws a
     * NullPointerException.
     */
    public Boolean isMarkAsRead() {
        return markAsRead;
    }

    public void setMarkAsRead(Boolean markAsRead) {
        this.markAsRead = markAsRead;
    }

    public boolean isSaveMessagesToDB() {
        return saveMessagesToDB;
    }

    public void setSaveMessagesToDB(boolean saveMessagesToDB) {
        this.saveMessagesToDB = saveMessagesToDB;
    }
}
