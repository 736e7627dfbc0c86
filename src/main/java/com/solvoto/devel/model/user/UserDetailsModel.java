/*
 * Holds a user's first name, last name and profile picture thumbnail, all read-only.
 */
package com.solvoto.devel.model.user;

import com.solvoto.devel.model.book.ImageModel;

/**
 * Details of a user.
 */
public class UserDetailsModel {
    private String firstName;
    private String lastName;
    /**
     * Null until set, so check it before loading the image.
     */
    private ImageModel profilePicThumbnail;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public ImageModel getProfilePicThumbnail() {
        return profilePicThumbnail;
    }
}
