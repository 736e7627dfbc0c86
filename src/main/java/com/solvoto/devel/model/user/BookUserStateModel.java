/*
 * Holds per-book state for a user as plain fields: expiry data, a ring count, author and
 * notification flags, an away message with an optional attachment, location sharing status and
 * profile field values. Every field is independent. The setters store values or references as
 * given, and nothing keeps the fields consistent with one another.
 */
package com.solvoto.devel.model.user;

import com.solvoto.devel.model.book.AttachmentModel;

import java.util.List;

/**
 * This Model contains the User specific to the Book state for the current user
 */
public class BookUserStateModel {
    /**
     * daysUntilExpire is stored as its own int and is not derived from dateExpires here, so both
     * must be set for them to agree.
     */
    private int daysUntilExpire;
    private int videoCallRingCount;
    /**
     * Both dates are raw longs whose meaning is set by whoever fills the model; they start at 0
     * until set.
     */
    private long dateAssigned;
    private long dateExpires;
    /**
     * The field is named isAuthor but its accessors are isAuthor and setAuthor, so bean-style
     * tools see the property as author.
     */
    private boolean isAuthor;
    private boolean contactsNotificationsEnabled;
    /**
     * awayMessageAttachment is independent of this flag; nothing here clears it when the flag is
     * false.
     */
    private boolean awayMessageEnabled;
    private AttachmentModel awayMessageAttachment;
    private UserLocationStatusModel userLocationSharingStatus;
    /**
     * The getter returns the stored list itself, so changes made through it alter this model.
     */
    private List<UserProfileFieldValue> profileFields;

    public int getDaysUntilExpire() {
        return daysUntilExpire;
    }

    public void setDaysUntilExpire(int daysUntilExpire) {
        this.daysUntilExpire = daysUntilExpire;
    }

    public int getVideoCallRingCount() {
        return videoCallRingCount;
    }

    public void setVideoCallRingCount(int videoCallRingCount) {
        this.videoCallRingCount = videoCallRingCount;
    }

    public long getDateAssigned() {
        return dateAssigned;
    }

    public void setDateAssigned(long dateAssigned) {
        this.dateAssigned = dateAssigned;
    }

    public long getDateExpires() {
        return dateExpires;
    }

    public void setDateExpires(long dateExpires) {
        this.dateExpires = dateExpires;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isContactsNotificationsEnabled() {
        return contactsNotificationsEnabled;
    }

    public void setContactsNotificationsEnabled(boolean contactsNotificationsEnabled) {
        this.contactsNotificationsEnabled = contactsNotificationsEnabled;
    }

    public boolean isAwayMessageEnabled() {
        return awayMessageEnabled;
    }

    public void setAwayMessageEnabled(boolean awayMessageEnabled) {
        this.awayMessageEnabled = awayMessageEnabled;
    }

    public UserLocationStatusModel getUserLocationSharingStatus() {
        return userLocationSharingStatus;
    }

    public void setUserLocationSharingStatus(UserLocationStatusModel userLocationSharingStatus) {
        this.userLocationSharingStatus = userLocationSharingStatus;
    }

    public AttachmentModel getAwayMessageAttachment() {
        return awayMessageAttachment;
    }

    public void setAwayMessageAttachment(AttachmentModel awayMessageAttachment) {
        this.awayMessageAttachment = awayMessageAttachment;
    }

    public List<UserProfileFieldValue> getProfileFields() {
        return profileFields;
    }

    public void setProfileFields(List<UserProfileFieldValue> profileFields) {
        this.profileFields = profileFields;
    }
}
