/*
 * Mutable holder for reading one user's per-book information, naming the session, user and book,
 * plus a state hash string.
 */
package com.solvoto.devel.communication.library;

public class GetPerUserBookInformationRequest {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * stateHash stays null until set and is stored as given.
     */
    private String stateHash;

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

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getStateHash() {
        return stateHash;
    }

    public void setStateHash(String stateHash) {
        this.stateHash = stateHash;
    }
}
