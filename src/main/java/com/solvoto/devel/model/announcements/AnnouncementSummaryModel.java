/*
 * Holds one announcement's id, title, author, posting time as a long, body text and attachment. It
 * has getters only, so nothing in this class assigns the fields; left unset, they read as 0 or
 * null.
 */
package com.solvoto.devel.model.announcements;

import com.solvoto.devel.model.book.AttachmentModel;

/**
 * Summary of an announcement.
 */
public class AnnouncementSummaryModel {
    private int id;
    private String title;
    private String author;
    private long datePosted;
    private String body;
    private AttachmentModel attachment;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getDatePosted() {
        return datePosted;
    }

    public String getBody() {
        return body;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }
}
