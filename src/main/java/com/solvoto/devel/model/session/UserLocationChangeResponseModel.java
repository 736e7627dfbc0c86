/*
 * Plain data holder for one boolean flag, read and written through a getter and setter pair; the
 * flag is false until the setter is called.
 */
package com.solvoto.devel.model.session;

public class UserLocationChangeResponseModel {
    private boolean userLocationRequired;

    public boolean isUserLocationRequired() {
        return userLocationRequired;
    }

    public void setUserLocationRequired(boolean userLocationRequired) {
        this.userLocationRequired = userLocationRequired;
    }
}
