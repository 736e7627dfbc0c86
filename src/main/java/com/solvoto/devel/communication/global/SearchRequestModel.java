/*
 * Carries the list of search filters for a search request; the setter keeps the given list
 * reference rather than copying it.
 */
package com.solvoto.devel.communication.global;

import com.solvoto.devel.model.search.SearchFilterModel;

import java.util.List;

/**
 * Search body, sent as JSON.
 */
public class SearchRequestModel {

    private List<SearchFilterModel> filters;

    public void setFilters(List<SearchFilterModel> filters) {
        this.filters = filters;
    }
}
