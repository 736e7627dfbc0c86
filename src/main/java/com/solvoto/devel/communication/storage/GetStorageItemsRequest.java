/*
 * Holds the inputs of one storage listing call: the session, user and book ids, offset and limit,
 * a filter string, a folder id and three optional flags. The fields are plain state with no
 * validation, so a negative offset or a zero limit is kept unchanged.
 */
package com.solvoto.devel.communication.storage;

/**
 * The Boolean flags are sent only when not null.
 */
public class GetStorageItemsRequest {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * offset and limit, like folderId, default to 0 when never set.
     */
    private int offset;
    private int limit;
    /**
     * Null until set; any string, including an empty one, is stored as is.
     */
    private String flexFilter;
    private int folderId;
    /**
     * Boxed Booleans have three states, null among them. The is-getters return Boolean, so
     * assigning a null result to a boolean throws NullPointerException on unboxing.
     */
    private Boolean includeArchived;
    private Boolean removeFolders;
    private Boolean removeFiles;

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

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFlexFilter() {
        return flexFilter;
    }

    public void setFlexFilter(String flexFilter) {
        this.flexFilter = flexFilter;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public Boolean isIncludeArchived() {
        return includeArchived;
    }

    public void setIncludeArchived(Boolean includeArchived) {
        this.includeArchived = includeArchived;
    }

    public Boolean isRemoveFolders() {
        return removeFolders;
    }

    public void setRemoveFolders(Boolean removeFolders) {
        this.removeFolders = removeFolders;
    }

    public Boolean isRemoveFiles() {
        return removeFiles;
    }

    public void setRemoveFiles(Boolean removeFiles) {
        this.removeFiles = removeFiles;
    }
}
