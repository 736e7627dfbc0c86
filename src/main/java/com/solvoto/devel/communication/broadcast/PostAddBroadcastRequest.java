package com.solvoto.devel.communication.broadcast;

/**
 * Plain holder for one add-broadcast request. A typeId of 0 or below is left out of the request.
 */
public class PostAddBroadcastRequest {
    private String sessionId;
    private int bookId;
    private int typeId;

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

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
