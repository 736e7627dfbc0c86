/*
 * Holds the session plus the user, book and item ids for an archive call. The ints start at 0, and
 * the setters store values without checks.
 */
package com.solvoto.devel.communication.storage;

/**
 * Archives or unarchives one storage item.
 */
public class PostArchiveStorageItemRequest {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * A single int, so one request carries exactly one item id.
     */
    private int itemIds;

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

    public int getItemIds() {
        return itemIds;
    }

    public void setItemIds(int itemIds) {
        this.itemIds = itemIds;
    }
}
