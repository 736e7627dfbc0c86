/*
 * Wraps one community user as a topic member and exposes only that user.
 */
package com.solvoto.devel.model.community;

public class CommunityTopicUserModel {
    private CommunityUserModel user;

    public CommunityUserModel getUser() {
        return user;
    }
}
