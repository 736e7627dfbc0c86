/*
 * A user with an id, a site id and name parts; Serializable, so it can be stored or passed as a
 * whole object. The id and the first and last names can be set, while site id and display name are
 * read-only.
 */
package com.solvoto.devel.model.session;

import java.io.Serializable;

/**
 * A user.
 */
public class UserModel implements Serializable {
    private int id;
    private int siteId;
    private String firstName;
    private String lastName;
    /**
     * Kept apart from the first and last names; nothing here builds it from them.
     */
    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
