/*
 * Mutable holder for a paged request listing the attachments of one topic in a community, with
 * session, community and topic ids plus an offset/limit window.
 */
package com.solvoto.devel.communication.community;

public class GetCommunityTopicAttachmentsRequest {
    private String sessionId;
    private int communityId;
    private int topicId;
    /**
     * offset and limit both default to 0 and accept any int, including negative values, because
     * the setters do no checks.
     */
    private int offset;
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

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
