/*
 * A shelf with an id, a title and full book models, all changeable through setters. The book list
 * is stored and returned as the same reference, so edits made through it show in the shelf.
 */
package com.solvoto.devel.model.library;

import java.util.List;

/**
 * A shelf with its books.
 */
public class LibraryShelfModel {
    private int id;
    private String title;
    private List<LibraryBookModel> books;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LibraryBookModel> getBooks() {
        return books;
    }

    public void setBooks(List<LibraryBookModel> books) {
        this.books = books;
    }
}
