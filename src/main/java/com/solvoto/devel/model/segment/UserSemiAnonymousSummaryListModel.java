/*
 * One page of semi-anonymous user summaries, a separate list of site summaries and a more-pages
 * flag. The two lists are independent fields with no link enforced between them, and both are
 * null, with hasMore false, until set.
 */
package com.solvoto.devel.model.segment;

import com.solvoto.devel.model.site.SiteSummaryModel;

import java.util.List;

public class UserSemiAnonymousSummaryListModel {
    private boolean hasMore;
    private List<UserSemiAnonymousSummaryModel> users;
    private List<SiteSummaryModel> sites;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<SiteSummaryModel> getSites() {
        return sites;
    }

    public void setSites(List<SiteSummaryModel> sites) {
        this.sites = sites;
    }

    public List<UserSemiAnonymousSummaryModel> getUsers() {
        return users;
    }

    public void setUsers(List<UserSemiAnonymousSummaryModel> users) {
        this.users = users;
    }
}
