/*
 * Wraps a list of shelf summaries, which can be ordered by title with the shelf name comparator.
 */
package com.solvoto.devel.model.library;

import java.util.List;

public class LibraryShelfSummaryListModel {
    private List<LibraryShelfSummaryModel> shelves;

    public List<LibraryShelfSummaryModel> getShelves() {
        return shelves;
    }

    /**
     * The list reference is stored as given, not copied.
     */
    public void setShelves(List<LibraryShelfSummaryModel> shelves) {
        this.shelves = shelves;
    }
}
