/*
 * Mutable holder naming a session, user and community for a user-topics request, plus a hash
 * string that starts null and can be set.
 */
package com.solvoto.devel.communication.community;

public class GetUserTopicsRequest {
    private String sessionId;
    private int userId;
    private int communityId;
    /**
     * hash is a plain String stored as given.
     */
    private String hash;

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

    public void setHash(String hash) {
        this.hash = hash;
    }
}
