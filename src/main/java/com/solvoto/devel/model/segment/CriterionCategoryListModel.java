/*
 * Wraps a list of criterion categories behind one getter and one setter. The list is held by
 * reference and is null until set.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class CriterionCategoryListModel {
    private List<CriterionCategoryModel> categories;

    public List<CriterionCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(List<CriterionCategoryModel> categories) {
        this.categories = categories;
    }
}
