/*
 * Holds the parameters for one add-call request as plain mutable fields: a session id string and
 * four integer ids, each read and written through a getter and setter pair that does no checking.
 */
package com.solvoto.devel.communication.call;

public class PostAddCallRequest {
    private String sessionId;
    /**
     * These ids are primitive ints, so an id that was never set reads 0 and cannot be told apart
     * from an explicit 0.
     */
    private int targetUserId;
    private int bookId;
    private int communityId;
    private int communityTopicId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getCommunityTopicId() {
        return communityTopicId;
    }

    public void setCommunityTopicId(int communityTopicId) {
        this.communityTopicId = communityTopicId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
