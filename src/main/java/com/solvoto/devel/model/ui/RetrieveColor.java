/*
 * Carries two int colour values and a type tag of SITE or BOOK.
 */
package com.solvoto.devel.model.ui;

/**
 * Stores the Data Transfer object of the retrieve color
 */
public class RetrieveColor {
    /**
     * Colours are stored as plain ints; no format or range is checked here.
     */
    private int backgroundColor;
    private int lightBackgroundColor;
    private RetrieveColorType type;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getLightBackgroundColor() {
        return lightBackgroundColor;
    }

    public void setLightBackgroundColor(int lightBackgroundColor) {
        this.lightBackgroundColor = lightBackgroundColor;
    }

    public RetrieveColorType getType() {
        return type;
    }

    public void setType(RetrieveColorType type) {
        this.type = type;
    }

    /**
     * Names the two scopes a colour record can be tagged with; the type field stays null until
     * set.
     */
    public enum RetrieveColorType {
        SITE,
        BOOK
    }


}
