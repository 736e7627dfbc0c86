/*
 * Mutable holder for fetching the messages around one message in a community topic, identified by
 * community, topic and message ids, with a limit on how many to return.
 */
package com.solvoto.devel.communication.community;

public class GetCommunitySurroundingMessagesRequest {
    private String sessionId;
    private int communityId;
    private int topicId;
    private int messageId;
    /**
     * limit is an int with default 0 and is not range-checked when set.
     */
    private int limit;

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

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
