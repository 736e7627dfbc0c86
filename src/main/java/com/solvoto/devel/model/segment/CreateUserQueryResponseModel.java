/*
 * Holds a user query id and a user count as plain ints. Both read as 0 until set, so 0 cannot be
 * told apart from a missing value.
 */
package com.solvoto.devel.model.segment;

public class CreateUserQueryResponseModel {
    private int userQueryId;
    private int userCount;

    public int getUserQueryId() {
        return userQueryId;
    }

    public void setUserQueryId(int userQueryId) {
        this.userQueryId = userQueryId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
