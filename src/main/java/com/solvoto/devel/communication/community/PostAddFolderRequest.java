/*
 * Mutable holder for creating a folder in a community on behalf of one user; it names the session,
 * user and community and carries the folder title text.
 */
package com.solvoto.devel.communication.community;

public class PostAddFolderRequest {
    private String sessionId;
    private int userId;
    private int communityId;
    /**
     * title stays null until set, and no length or emptiness check happens here.
     */
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
