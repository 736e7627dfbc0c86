/*
 * Defines sent and unsent states, each with an id and a display label, and resolves an id back to
 * its state.
 */
package com.solvoto.devel.model.announcements;

public enum AnnouncementSendStateEnum {
    SENT(1, "Sent"),
    UNSENT(2, "Unsent");

    private int id;
    private String label;

    AnnouncementSendStateEnum(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public static AnnouncementSendStateEnum findById(int id) {
        for (AnnouncementSendStateEnum asse : AnnouncementSendStateEnum.values()) {
            if (asse.getId() == id) {
                return asse;
            }
        }
        // Any id other than 1 or 2 returns null.
        return null;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
