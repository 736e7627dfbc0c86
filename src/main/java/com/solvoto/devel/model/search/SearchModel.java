/*
 * One page of search output: the result list, the total count, whether more results follow, and
 * the query that produced them. The fields are plain storage with no checks, so results stays null
 * until set and totalResults need not equal the list size.
 */
package com.solvoto.devel.model.search;

import java.util.List;

public class SearchModel {
    private boolean hasMore;
    private int totalResults;
    private List<SearchResultModelV2> results;
    private SearchQueryModel query;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public SearchQueryModel getQuery() {
        return query;
    }

    public void setQuery(SearchQueryModel query) {
        this.query = query;
    }

    public List<SearchResultModelV2> getResults() {
        return results;
    }

    public void setResults(List<SearchResultModelV2> results) {
        this.results = results;
    }
}
