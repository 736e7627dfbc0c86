/*
 * Carries the fields of a topic edit request: identifying ids, title and description text, and
 * three optional flags. Each is set and read through a plain accessor with no validation and no
 * defaults.
 */
package com.solvoto.devel.communication.community;

public class EditCommunityTopicRequest {
    private String sessionId;
    private int communityId;
    private int topicId;
    /**
     * The int ids read 0 when never set, while the Strings stay null.
     */
    private int ownerUserId;
    private String description;
    private String title;
    /**
     * The three flags are boxed Boolean, so each can also be null and be left unset, unlike the
     * int fields.
     */
    private Boolean usersCanInvite;
    private Boolean isPublic;
    private Boolean isDefault;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(int ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getUsersCanInvite() {
        return usersCanInvite;
    }

    public void setUsersCanInvite(Boolean usersCanInvite) {
        this.usersCanInvite = usersCanInvite;
    }

    /**
     * This pair and getDefault/setDefault drop the field's "is" prefix, so code that finds
     * properties by accessor name sees "public" and "default" rather than isPublic and isDefault.
     */
    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }
}
