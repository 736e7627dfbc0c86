/*
 * Wraps a list of announcement summaries; the field is declared as ArrayList, so the setter needs
 * that concrete type, and it is null until set.
 */
package com.solvoto.devel.model.announcements;

import java.util.ArrayList;

public class AnnouncementSummaryListModel {
    private ArrayList<AnnouncementSummaryModel> announcements;

    public ArrayList<AnnouncementSummaryModel> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<AnnouncementSummaryModel> announcements) {
        this.announcements = announcements;
    }
}
