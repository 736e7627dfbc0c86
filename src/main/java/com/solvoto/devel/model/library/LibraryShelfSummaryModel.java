package com.solvoto.devel.model.library;

import java.util.List;

/**
 * Summary of a shelf; a null id is the general shelf.
 */
public class LibraryShelfSummaryModel {
    private Integer id;
    private String title;
    private List<LibraryBookSummaryModel> books;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LibraryBookSummaryModel> getBooks() {
        return books;
    }
}
