/*
 * Wraps a list of full shelf models, stored and returned as the same reference.
 */
package com.solvoto.devel.model.library;

import java.util.List;

public class LibraryShelvesModel {

    private List<LibraryShelfModel> shelves;

    public List<LibraryShelfModel> getShelves() {
        return shelves;
    }

    public void setShelves(List<LibraryShelfModel> shelves) {
        this.shelves = shelves;
    }
}
