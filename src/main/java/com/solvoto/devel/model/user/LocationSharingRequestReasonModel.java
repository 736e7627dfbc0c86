/*
 * Links an id and an author text to a UserLocationSharingReasonModel that holds viewer texts.
 * Values are stored as given, with the id at 0 and the references at null until set, and nothing
 * checks that the nested model is present.
 */
package com.solvoto.devel.model.user;

public class LocationSharingRequestReasonModel {
    private int id;
    private String authorText;
    private UserLocationSharingReasonModel userLocationSharingReasonModel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthorText() {
        return authorText;
    }

    public void setAuthorText(String authorText) {
        this.authorText = authorText;
    }

    public UserLocationSharingReasonModel getUserLocationSharingReasonModel() {
        return userLocationSharingReasonModel;
    }

    public void setUserLocationSharingReasonModel(UserLocationSharingReasonModel userLocationSharingReasonModel) {
        this.userLocationSharingReasonModel = userLocationSharingReasonModel;
    }
}
