/*
 * Defines a callback that hands a caller the currently selected search filter models.
 */
package com.solvoto.devel.contract;

import com.solvoto.devel.model.search.SearchFilterModel;

import java.util.List;

public interface SearchFilterFragmentListener {
    List<SearchFilterModel> getSelectedSearchFilters();
}
