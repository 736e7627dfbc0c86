/*
 * A page of hashed community users, plus a flag for whether more results exist.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityUserListModel {
    private boolean hasMore;
    private List<CommunityUserHashModel> users;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<CommunityUserHashModel> getUsers() {
        return users;
    }
}
