/*
 * A community topic: id, title, description, member count, owner, two permission flags, a forward
 * email address and a per-user state object, all read-only.
 */
package com.solvoto.devel.model.community;

public class CommunityTopicModel {
    private int id;
    private String title;
    private String description;
    /**
     * Count as supplied with the topic; nothing here derives it from a list of members.
     */
    private int memberCount;
    private CommunityUserModel owner;
    private boolean usersCanInvite;
    /**
     * Only a flag; this class holds no rule about who may post.
     */
    private boolean postingIsRestricted;
    /**
     * Plain string that stays null when unset; nothing here checks its format.
     */
    private String forwardEmail;
    private CommunityTopicUserStateModel userState;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public CommunityUserModel getOwner() {
        return owner;
    }

    public boolean isUsersCanInvite() {
        return usersCanInvite;
    }

    public boolean isPostingIsRestricted() {
        return postingIsRestricted;
    }

    public String getForwardEmail() {
        return forwardEmail;
    }

    public CommunityTopicUserStateModel getUserState() {
        return userState;
    }
}
