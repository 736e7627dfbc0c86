/*
 * Pairs a hash string with an AnnouncementSummaryListModel. Both have plain getters and setters
 * and stay null until set.
 */
package com.solvoto.devel.model.announcements;

/**
 * The announcements with their hash.
 */
public class AnnouncementSummaryListResponseHashModel {
    private String hash;
    private AnnouncementSummaryListModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public AnnouncementSummaryListModel getData() {
        return data;
    }

    public void setData(AnnouncementSummaryListModel data) {
        this.data = data;
    }
}
