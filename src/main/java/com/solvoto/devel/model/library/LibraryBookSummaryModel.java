/*
 * A book's id, title and rounded icon URL as listed on a shelf, all read-only.
 */
package com.solvoto.devel.model.library;

/**
 * Summary of a book on a shelf.
 */
public class LibraryBookSummaryModel {
    private int id;
    private String title;
    private String roundedIconUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRoundedIconUrl() {
        return roundedIconUrl;
    }
}
