package com.solvoto.devel.model.contact;

/**
 * A rectangle of a profile picture.
 */
public class RectangleModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
