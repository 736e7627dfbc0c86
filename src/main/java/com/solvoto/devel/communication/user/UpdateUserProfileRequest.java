/*
 * Holds one profile update: the session, site and user ids, name parts, the new and current
 * passwords, and an optional picture path with a crop rectangle. The setters store values as
 * given, so nothing here trims them, checks lengths or compares the two passwords.
 */
package com.solvoto.devel.communication.user;

/**
 * Profile changes; empty strings are not sent. profilePicPath is a local image path.
 */
public class UpdateUserProfileRequest {
    private String sessionId;
    /**
     * siteId and userId are primitive ints that read 0 when never set, so a request built without
     * them still carries 0 for both.
     */
    private int siteId;
    private int userId;
    private String fullName;
    private String firstName;
    private String lastName;
    private String password;
    private String currentPassword;
    /**
     * Null until set. The path is only stored here, never opened or checked to exist.
     */
    private String profilePicPath;
    /**
     * The four crop values are ints that all default to 0, so an unset crop is a zero-size
     * rectangle at the origin. Nothing here checks that the rectangle lies inside the image or
     * that its width and height are positive.
     */
    private int profilePicCropX;
    private int profilePicCropY;
    private int profilePicCropWidth;
    private int profilePicCropHeight;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }

    public int getProfilePicCropX() {
        return profilePicCropX;
    }

    public void setProfilePicCropX(int profilePicCropX) {
        this.profilePicCropX = profilePicCropX;
    }

    public int getProfilePicCropY() {
        return profilePicCropY;
    }

    public void setProfilePicCropY(int profilePicCropY) {
        this.profilePicCropY = profilePicCropY;
    }

    public int getProfilePicCropWidth() {
        return profilePicCropWidth;
    }

    public void setProfilePicCropWidth(int profilePicCropWidth) {
        this.profilePicCropWidth = profilePicCropWidth;
    }

    public int getProfilePicCropHeight() {
        return profilePicCropHeight;
    }

    public void setProfilePicCropHeight(int profilePicCropHeight) {
        this.profilePicCropHeight = profilePicCropHeight;
    }
}
