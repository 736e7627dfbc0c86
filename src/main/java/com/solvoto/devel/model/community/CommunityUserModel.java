/*
 * A community member's id, first and last names, username and a thumbnail image, all read-only;
 * fields left unset stay null, and the id stays 0.
 */
package com.solvoto.devel.model.community;

import com.solvoto.devel.model.book.ImageModel;

public class CommunityUserModel {
    private int id;
    private String firstName;
    private String lastName;
    private String username;
    private ImageModel profilePicThumbnail;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public ImageModel getProfilePicThumbnail() {
        return profilePicThumbnail;
    }
}
