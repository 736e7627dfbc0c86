/*
 * Orders shelf summaries by their titles.
 */
package com.solvoto.devel.model.comparator;

import com.solvoto.devel.model.library.LibraryShelfSummaryModel;

import java.util.Comparator;

public class ShelfNameComparator implements Comparator<LibraryShelfSummaryModel> {

    @Override
    public int compare(LibraryShelfSummaryModel o1, LibraryShelfSummaryModel o2) {
        // String.compareTo compares UTF-16 code units and ignores case rules, so "Zoo" sorts
        // before "apple".
        return o1.getTitle().compareTo(o2.getTitle());
    }

}
