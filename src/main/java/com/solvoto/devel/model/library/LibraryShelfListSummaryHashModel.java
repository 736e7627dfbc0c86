package com.solvoto.devel.model.library;

/**
 * The shelf summaries of a library.
 */
public class LibraryShelfListSummaryHashModel {
    private LibraryShelfSummaryListModel data;

    public LibraryShelfSummaryListModel getData() {
        return data;
    }
}
