/*
 * Holds the parameters of a community config request; every accessor just reads or writes its
 * field except the community id getter, which also logs a warning when the id is zero.
 */
package com.solvoto.devel.communication.community;

import android.util.Log;

public class GetCommunityConfigRequest {
    private String sessionId;
    private String configHash;
    private int bookId;
    private int communityId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getConfigHash() {
        return configHash;
    }

    public void setConfigHash(String configHash) {
        this.configHash = configHash;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }


    public int getCommunityId() {
        // Zero is the default of an unset int, so this logs a warning through Android's Log but
        // still returns 0 and does not fail.
        if (communityId == 0) {
            Log.w(GetCommunityConfigRequest.class.getSimpleName(), "Why is communityId zero?");
        }
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }
}
