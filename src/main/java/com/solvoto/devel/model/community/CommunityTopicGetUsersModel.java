/*
 * One page of topic members, plus a flag for whether more results exist beyond this list.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityTopicGetUsersModel {
    private boolean hasMore;
    private List<CommunityTopicUserModel> users;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<CommunityTopicUserModel> getUsers() {
        return users;
    }
}
