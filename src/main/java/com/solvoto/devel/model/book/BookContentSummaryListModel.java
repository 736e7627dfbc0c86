/*
 * Wraps a list of book summaries, stored and returned by reference; null until setBooks is called.
 */
package com.solvoto.devel.model.book;

import java.util.List;

public class BookContentSummaryListModel {

    private List<BookContentSummaryModel> books;

    public List<BookContentSummaryModel> getBooks()
    {
        return books;
    }

    public void setBooks(List<BookContentSummaryModel> books)
    {
        this.books = books;
    }
}
