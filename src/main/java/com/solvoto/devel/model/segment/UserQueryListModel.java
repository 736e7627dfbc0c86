/*
 * One page of user queries with a flag saying whether more pages follow. The flag is false and the
 * list null until set.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class UserQueryListModel {
    private boolean hasMore;
    private List<UserQueryModel> queries;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<UserQueryModel> getQueries() {
        return queries;
    }

    public void setQueries(List<UserQueryModel> queries) {
        this.queries = queries;
    }
}
