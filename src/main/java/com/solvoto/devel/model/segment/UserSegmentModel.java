/*
 * A user segment identified by an id and a title, both read-only.
 */
package com.solvoto.devel.model.segment;

public class UserSegmentModel {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
