/*
 * Holds a location request setup: a requested flag, a free-text custom reason and a list of reason
 * models.
 */
package com.solvoto.devel.model.user;

import java.util.List;

public class UserLocationRequestConfigModel {
    /**
     * The flag, the custom text and the list are independent; nothing requires a reason when the
     * flag is true or clears the reasons when it is false.
     */
    private boolean userLocationRequested;
    private String customLocationRequestReason;
    /**
     * Kept by reference and null until set, so callers must handle a missing list.
     */
    private List<LocationSharingRequestReasonModel> userLocationRequestReasons;

    public String getCustomLocationRequestReason() {
        return customLocationRequestReason;
    }

    public void setCustomLocationRequestReason(String customLocationRequestReason) {
        this.customLocationRequestReason = customLocationRequestReason;
    }

    public boolean isUserLocationRequested() {
        return userLocationRequested;
    }

    public void setUserLocationRequested(boolean userLocationRequested) {
        this.userLocationRequested = userLocationRequested;
    }

    public List<LocationSharingRequestReasonModel> getUserLocationRequestReasons() {
        return userLocationRequestReasons;
    }

    public void setUserLocationRequestReasons(List<LocationSharingRequestReasonModel> userLocationRequestReasons) {
        this.userLocationRequestReasons = userLocationRequestReasons;
    }
}
