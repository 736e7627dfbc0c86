/*
 * Server tag-info-updated message for a book, carrying the new tag summary; it is decoded, cached
 * and posted like the other server models.
 */
package com.solvoto.devel.socket.model;

import com.solvoto.devel.model.tags.EntityTagInfoSummaryModel;

public class SocketTagModel extends SocketCommandModel {

    private int bookId;
    private EntityTagInfoSummaryModel tagInfo;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public EntityTagInfoSummaryModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(EntityTagInfoSummaryModel tagInfo) {
        this.tagInfo = tagInfo;
    }
}
