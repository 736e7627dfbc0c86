/*
 * Holds the title, the criteria list and the book id of a new query; it has setters only.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

/**
 * Body of a new user query, sent as JSON.
 */
public class CreateUserQueryRequestModel {
    private String title;
    private List<CriterionModel> criteria;
    /**
     * Stays 0 unless setBookId is called.
     */
    private int bookId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCriteria(List<CriterionModel> criteria) {
        this.criteria = criteria;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
