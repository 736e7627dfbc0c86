/*
 * Holds the inputs of one storage update call: the session, user, book and item ids that name the
 * item, plus an optional new name and target folder, a move flag and an optional attachment.
 */
package com.solvoto.devel.communication.storage;

import com.solvoto.devel.model.media.Attachment;

public class PutStorageItemRequest {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int itemId;
    private String name;
    private int folderId;
    /**
     * Boxed, so it may be null. getMoveItem returns that Boolean as is, and unboxing a null result
     * into a boolean throws NullPointerException.
     */
    private Boolean moveItem;
    /**
     * Stored by reference, not copied, so later edits to the Attachment object show through.
     */
    private Attachment attachment;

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

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public Boolean getMoveItem() {
        return moveItem;
    }

    public void setMoveItem(Boolean moveItem) {
        this.moveItem = moveItem;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
