/*
 * Holds a user's location sharing status: an int approval value, a required flag and a list of
 * reason models.
 */
package com.solvoto.devel.model.user;

import java.util.List;

public class UserLocationStatusModel {
    /**
     * The approval value is a raw int with no enum type attached here, so any int is accepted; it
     * starts at 0.
     */
    private int userLocationApprovalAndroid;
    private boolean userLocationRequired;
    /**
     * The list is kept by reference and is null until set.
     */
    private List<UserLocationSharingReasonModel> userLocationSharingReasons;

    public int getUserLocationApprovalAndroid() {
        return userLocationApprovalAndroid;
    }

    public void setUserLocationApprovalAndroid(int userLocationApprovalAndroid) {
        this.userLocationApprovalAndroid = userLocationApprovalAndroid;
    }

    public boolean isUserLocationRequired() {
        return userLocationRequired;
    }

    public void setUserLocationRequired(boolean userLocationRequired) {
        this.userLocationRequired = userLocationRequired;
    }

    public List<UserLocationSharingReasonModel> getUserLocationSharingReasons() {
        return userLocationSharingReasons;
    }

    public void setUserLocationSharingReasons(List<UserLocationSharingReasonModel> userLocationSharingReasons) {
        this.userLocationSharingReasons = userLocationSharingReasons;
    }
}
