/*
 * Collects the fields for adding a topic to a community. These are ids for the community, user
 * segment and folder, title and description text, and two optional Boolean flags, all exposed
 * through getters and setters that do no validation.
 */
package com.solvoto.devel.communication.community;

public class PostAddTopicRequest {
    private String sessionId;
    private int communityId;
    /**
     * These int ids read 0 when never set, and the Strings stay null.
     */
    private int userSegmentId;
    private int folderId;
    private String title;
    private String description;
    /**
     * Both flags are boxed so they can be left null. The is-prefixed getters return the Boolean
     * itself, and unboxing a null one throws a NullPointerException.
     */
    private Boolean usersCanInvite;
    private Boolean postingUsersWhitelisted;

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getUserSegmentId() {
        return userSegmentId;
    }

    public void setUserSegmentId(int userSegmentId) {
        this.userSegmentId = userSegmentId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean isUsersCanInvite() {
        return usersCanInvite;
    }

    public void setUsersCanInvite(Boolean usersCanInvite) {
        this.usersCanInvite = usersCanInvite;
    }

    public Boolean isPostingUsersWhitelisted() {
        return postingUsersWhitelisted;
    }

    public void setPostingUsersWhitelisted(Boolean postingUsersWhitelisted) {
        this.postingUsersWhitelisted = postingUsersWhitelisted;
    }
}
