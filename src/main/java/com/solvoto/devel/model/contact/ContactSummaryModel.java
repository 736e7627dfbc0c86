/*
 * Mutable holder for the condensed view of one contact, carrying the user, picture, match data and
 * subtitle plus the topic id and two counters. Unlike the detailed model it carries no profile
 * field values or configuration hash. Setters store values unchecked.
 */
package com.solvoto.devel.model.contact;

import com.solvoto.devel.model.session.UserSummaryModel;

public class ContactSummaryModel {
    private ProfilePictureModel profilePicture;
    private UserSummaryModel user;
    /**
     * Boxed, so null means no topic has been set, while a primitive int would default to 0.
     */
    private Integer communityTopicId;
    /**
     * Primitive, so 0 stands in until a value is set.
     */
    private int matchProfileFieldId;
    private String matchString;
    private String subtitle;
    /**
     * Null and zero are separate states, and unboxing null into an int throws
     * NullPointerException.
     */
    private Integer pendingFieldRequestCount;
    /**
     * Boxed like the pending count, so callers must handle null before doing arithmetic on it.
     */
    private Integer unreadMessageCount;

    public int getMatchProfileFieldId() {
        return matchProfileFieldId;
    }

    public void setMatchProfileFieldId(int matchProfileFieldId) {
        this.matchProfileFieldId = matchProfileFieldId;
    }

    public String getMatchString() {
        return matchString;
    }

    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ProfilePictureModel getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(ProfilePictureModel profilePicture) {
        this.profilePicture = profilePicture;
    }

    public UserSummaryModel getUser() {
        return user;
    }

    public void setUser(UserSummaryModel user) {
        this.user = user;
    }

    public Integer getPendingFieldRequestCount() {
        return pendingFieldRequestCount;
    }

    public void setPendingFieldRequestCount(Integer pendingFieldRequestCount) {
        this.pendingFieldRequestCount = pendingFieldRequestCount;
    }

    public Integer getCommunityTopicId() {
        return communityTopicId;
    }

    public void setCommunityTopicId(Integer communityTopicId) {
        this.communityTopicId = communityTopicId;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

}
