/*
 * Holds what one storage add call needs: the session, user and book ids, a type id, the parent
 * folder id, a name and an optional attachment.
 */
package com.solvoto.devel.communication.storage;

import com.solvoto.devel.model.media.Attachment;

/**
 * Adds a folder or a file (typeId is a StorageTypeEnum id) to a user's storage.
 */
public class PostStorageItemRequest {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * A raw int, so nothing here ties it to a known type. It is 0 until set.
     */
    private int typeId;
    /**
     * Defaults to 0 when not set.
     */
    private int folderId;
    private String name;
    /**
     * The setter keeps the caller's Attachment reference without copying it. Changes made to that
     * object after setting therefore show in the request.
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

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
