/*
 * Serializable pair of an int filter type id and a query value, held as Object so that any kind of
 * filter argument fits without a cast at storage time.
 */
package com.solvoto.devel.model.search;

import java.io.Serializable;

public class SearchFilterModel implements Serializable {
    private int filterTypeId;
    private Object filterQuery;

    public Object getFilterQuery() {
        return filterQuery;
    }

    public void setFilterQuery(Object filterQuery) {
        this.filterQuery = filterQuery;
    }

    public int getFilterTypeId() {
        return filterTypeId;
    }

    public void setFilterTypeId(int filterTypeId) {
        this.filterTypeId = filterTypeId;
    }
}
