/*
 * Mutable holder for updating one user's per-book settings and profile field values, keyed by
 * session, user and book ids.
 */
package com.solvoto.devel.communication.library;

import com.solvoto.devel.model.user.UserProfileFieldValue;

import java.util.List;

/**
 * Changes a user's state for one book. The Boolean flags are sent only when not null.
 */
public class PutPerUserBookInformation {
    private String sessionId;
    private int userId;
    private int bookId;
    /**
     * These are boxed Booleans, so each flag has three states: null, true or false. Unboxing a
     * null flag, as in if (req.isEnableLocationTracking()), throws NullPointerException.
     */
    private Boolean enableLocationTracking;
    private Boolean enableContactsNotifications;
    /**
     * The list is stored and returned as the same reference, so later changes by the caller show
     * up here; it is null until set.
     */
    private List<UserProfileFieldValue> profileFields;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns Boolean rather than boolean, so this is-prefix getter can yield null.
     */
    public Boolean isEnableLocationTracking() {
        return enableLocationTracking;
    }

    public void setEnableLocationTracking(Boolean enableLocationTracking) {
        this.enableLocationTracking = enableLocationTracking;
    }

    public Boolean isEnableContactsNotifications() {
        return enableContactsNotifications;
    }

    public void setEnableContactsNotifications(Boolean enableContactsNotifications) {
        this.enableContactsNotifications = enableContactsNotifications;
    }

    public List<UserProfileFieldValue> getProfileFields() {
        return profileFields;
    }

    public void setProfileFields(List<UserProfileFieldValue> profileFields) {
        this.profileFields = profileFields;
    }
}
