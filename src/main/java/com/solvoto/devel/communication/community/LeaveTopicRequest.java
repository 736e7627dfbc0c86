/*
 * Mutable holder naming the session, user, community and topic for a request that removes a user
 * from a topic; every id reads 0 until its setter runs, and the setters do no checks.
 */
package com.solvoto.devel.communication.community;

public class LeaveTopicRequest {
    private String sessionId;
    private int userId;
    private int communityId;
    private int topicId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
}
