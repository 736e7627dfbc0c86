/*
 * Holds an invite request for one topic: community and topic ids, a user segment id, a session id,
 * user ids packed into a single string, and an invite-everyone flag.
 */
package com.solvoto.devel.communication.community;

public class PostInviteUsersToTopicRequest {
    private int communityId;
    private int topicId;
    private int userSegmentId;
    private String sessionId;
    /**
     * The user ids travel as one String; the setter stores it as given, so any separator format is
     * left to the caller.
     */
    private String userIds;
    /**
     * A primitive, so it reads false unless set to true.
     */
    private boolean inviteEveryone;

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

    public int getUserSegmentId() {
        return userSegmentId;
    }

    public void setUserSegmentId(int userSegmentId) {
        this.userSegmentId = userSegmentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public boolean isInviteEveryone() {
        return inviteEveryone;
    }

    public void setInviteEveryone(boolean inviteEveryone) {
        this.inviteEveryone = inviteEveryone;
    }
}
