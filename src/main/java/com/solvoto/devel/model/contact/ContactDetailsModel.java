/*
 * Mutable holder for the full view of one contact: the user, picture, match data, subtitle,
 * profile configuration hash and profile field values. It has no logic or validation; each setter
 * stores exactly what it is given and each getter returns that same reference.
 */
package com.solvoto.devel.model.contact;

import com.solvoto.devel.model.session.UserSummaryModel;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.model.user.UserProfileFieldValue;

import java.util.List;

public class ContactDetailsModel {
    private ProfilePictureModel profilePicture;
    private UserSummaryModel user;
    /**
     * A primitive int, so it reads 0 until set and cannot express "no match field" as null.
     */
    private int matchProfileFieldId;
    /**
     * Together with matchProfileFieldId this records the matched text; nothing here checks that
     * the two agree.
     */
    private String matchString;
    private String subtitle;
    /**
     * The object passed in is stored as is, not recomputed from the other fields.
     */
    private BookUserProfileConfigResponseHashModel profileConfigHashModel;
    /**
     * The list reference is kept, not copied, so later changes made through the caller's list show
     * up here and the reverse.
     */
    private List<UserProfileFieldValue> profileFieldValues;
    /**
     * Boxed Integer, so null (never set) stays distinct from a count of zero, and unboxing a null
     * value throws NullPointerException.
     */
    private Integer pendingFieldRequestCount;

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

    public BookUserProfileConfigResponseHashModel getProfileConfigHashModel() {
        return profileConfigHashModel;
    }

    public void setProfileConfigHashModel(BookUserProfileConfigResponseHashModel profileConfigHashModel) {
        this.profileConfigHashModel = profileConfigHashModel;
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

    public List<UserProfileFieldValue> getProfileFieldValues() {
        return profileFieldValues;
    }

    public void setProfileFieldValues(List<UserProfileFieldValue> profileFieldValues) {
        this.profileFieldValues = profileFieldValues;
    }

    public Integer getPendingFieldRequestCount() {
        return pendingFieldRequestCount;
    }

    public void setPendingFieldRequestCount(Integer pendingFieldRequestCount) {
        this.pendingFieldRequestCount = pendingFieldRequestCount;
    }

}
