/*
 * Defines the three publish states, each with an id and a display label, looks a state up by id,
 * and tests an announcement against a state.
 */
package com.solvoto.devel.model.announcements;

public enum AnnouncementPublishStateEnum {
    DRAFT(1, "Draft"),
    PUBLISHED(2, "Published"),
    UNPUBLISHED(3, "Unpublished");

    private int id;
    private String label;

    AnnouncementPublishStateEnum(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public static AnnouncementPublishStateEnum findById(int id) {
        for (AnnouncementPublishStateEnum apse : AnnouncementPublishStateEnum.values()) {
            if (apse.getId() == id) {
                return apse;
            }
        }
        // Ids outside 1 to 3 yield null.
        return null;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Compares this label with the constant name of the announcement's state, ignoring case, so
     * the label "Published" matches PUBLISHED; the announcement's state must be non-null.
     */
    public boolean matches(AnnouncementModel announcement) {
        return(this.getLabel().equalsIgnoreCase(announcement.getPublishState().toString()));
    }
}
