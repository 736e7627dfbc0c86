/*
 * Holds the session, community, topic and segment ids, plus a flag and a user id string, for a
 * request about posting users in a topic; every accessor just reads or writes its field.
 */
package com.solvoto.devel.communication.community;

public class PostingUsersInTopicRequest {
    private String sessionId;
    private int communityId;
    private int topicId;
    private int segmentId;
    /**
     * all is a primitive and reads false when never set; userIds stays null until set.
     */
    private boolean all;
    private String userIds;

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

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
