/*
 * Mutable holder pairing a session with the book id and call id that a call-update request
 * targets; callId and bookId read 0 until set.
 */
package com.solvoto.devel.communication.call;

/**
 * Names one call to cancel, accept, decline or end.
 */
public class PostUpdateCallRequest {
    private String sessionId;
    private int bookId;
    private int callId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }
}
