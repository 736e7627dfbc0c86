/*
 * Summary of a user: id, first and last names, a separate name string, a thumbnail image and a
 * profile picture model, all read-only.
 */
package com.solvoto.devel.model.session;

import com.solvoto.devel.model.book.ImageModel;
import com.solvoto.devel.model.contact.ProfilePictureModel;

/**
 * Summary of a user.
 */
public class UserSummaryModel {
    private int id;
    private String firstName;
    private String lastName;
    /**
     * Separate from firstName and lastName; nothing here joins them, so the three may differ.
     */
    private String name;
    /**
     * A plain image with a URL; profilePicture below is a different type from the contact package.
     */
    private ImageModel profilePicThumbnail;
    private ProfilePictureModel profilePicture;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public ImageModel getProfilePicThumbnail() {
        return profilePicThumbnail;
    }

    public ProfilePictureModel getProfilePicture() {
        return profilePicture;
    }
}
