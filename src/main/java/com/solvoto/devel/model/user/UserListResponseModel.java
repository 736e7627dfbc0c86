/*
 * Holds one page of users plus hasMore, which tells whether more users follow this page.
 */
package com.solvoto.devel.model.user;

import com.solvoto.devel.model.session.UserModel;

import java.util.List;

/**
 * A page of users.
 */
public class UserListResponseModel {
    private boolean hasMore;
    private List<UserModel> users;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<UserModel> getUsers() {
        return users;
    }
}
