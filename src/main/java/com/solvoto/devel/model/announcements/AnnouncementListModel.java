/*
 * Holds a list of full announcement models through a plain getter and setter pair; the list stays
 * null until set.
 */
package com.solvoto.devel.model.announcements;

import java.util.List;

public class AnnouncementListModel {
    private List<AnnouncementModel> announcements;

    public List<AnnouncementModel> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnouncementModel> announcements) {
        this.announcements = announcements;
    }

}
