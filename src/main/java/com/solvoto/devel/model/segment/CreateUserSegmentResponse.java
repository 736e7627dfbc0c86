/*
 * Holds a user segment id and a user count as plain ints. Both read as 0 until set, so 0 cannot be
 * told apart from a missing value.
 */
package com.solvoto.devel.model.segment;

public class CreateUserSegmentResponse {
    private int userSegmentId;
    private int userCount;

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getUserSegmentId() {
        return userSegmentId;
    }

    public void setUserSegmentId(int userSegmentId) {
        this.userSegmentId = userSegmentId;
    }
}
