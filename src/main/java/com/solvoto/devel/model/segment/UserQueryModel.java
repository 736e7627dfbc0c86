/*
 * A user query with its id, title and list of criteria, all read-only here.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class UserQueryModel {
    private int id;
    private String title;
    private List<UserQueryCriterionModel> criteria;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<UserQueryCriterionModel> getCriteria() {
        return criteria;
    }
}
