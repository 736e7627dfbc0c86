/*
 * Per-community settings: singular and plural display words for topics, folders, messages and
 * members, a singular word for the community itself, a name, an id, a type id, a string of emails
 * and a video-call switch. Every field has a plain getter and setter with no validation. Unset
 * fields keep Java's defaults: null, 0 or false.
 */
package com.solvoto.devel.model.community;

public class CommunityConfigModel {

    private String topicBrandingSingular;
    private String topicBrandingPlural;

    private String folderBrandingSingular;
    private String folderBrandingPlural;

    private String messageBrandingSingular;
    private String messageBrandingPlural;

    private String memberBrandingSingular;
    private String memberBrandingPlural;

    /**
     * Only a singular form exists for the community word, unlike the four pairs above.
     */
    private String communityBrandingSingular;

    /**
     * Kept as one String, not a list; this class neither splits nor checks it.
     */
    private String emailsForEveryNewTopic;
    private String name;
    private int communityId;
    /**
     * A raw int, not an enum, and nothing here converts it. An unset value reads 0, the same id
     * CommnityTypeEnum gives COLLABORATE, so a comparison against that enum cannot tell an unset
     * value from that type.
     */
    private int typeId;

    /**
     * Defaults to false, so video calls read as off unless set to true.
     */
    private boolean videoCallsEnabled;

    public String getTopicBrandingSingular() {
        return topicBrandingSingular;
    }

    public void setTopicBrandingSingular(String topicBrandingSingular) {
        this.topicBrandingSingular = topicBrandingSingular;
    }

    public String getTopicBrandingPlural() {
        return topicBrandingPlural;
    }

    public void setTopicBrandingPlural(String topicBrandingPlural) {
        this.topicBrandingPlural = topicBrandingPlural;
    }

    public String getFolderBrandingSingular() {
        return folderBrandingSingular;
    }

    public void setFolderBrandingSingular(String folderBrandingSingular) {
        this.folderBrandingSingular = folderBrandingSingular;
    }

    public String getFolderBrandingPlural() {
        return folderBrandingPlural;
    }

    public void setFolderBrandingPlural(String folderBrandingPlural) {
        this.folderBrandingPlural = folderBrandingPlural;
    }

    public String getMessageBrandingSingular() {
        return messageBrandingSingular;
    }

    public void setMessageBrandingSingular(String messageBrandingSingular) {
        this.messageBrandingSingular = messageBrandingSingular;
    }

    public String getMessageBrandingPlural() {
        return messageBrandingPlural;
    }

    public void setMessageBrandingPlural(String messageBrandingPlural) {
        this.messageBrandingPlural = messageBrandingPlural;
    }

    public String getMemberBrandingSingular() {
        return memberBrandingSingular;
    }

    public void setMemberBrandingSingular(String memberBrandingSingular) {
        this.memberBrandingSingular = memberBrandingSingular;
    }

    public String getMemberBrandingPlural() {
        return memberBrandingPlural;
    }

    public void setMemberBrandingPlural(String memberBrandingPlural) {
        this.memberBrandingPlural = memberBrandingPlural;
    }

    public String getCommunityBrandingSingular() {
        return communityBrandingSingular;
    }

    public void setCommunityBrandingSingular(String communityBrandingSingular) {
        this.communityBrandingSingular = communityBrandingSingular;
    }

    public String getEmailsForEveryNewTopic() {
        return emailsForEveryNewTopic;
    }

    public void setEmailsForEveryNewTopic(String emailsForEveryNewTopic) {
        this.emailsForEveryNewTopic = emailsForEveryNewTopic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommunityId() {
        return communityId;
    }

    /**
     * The snake_case parameter only names the argument; the value is stored in communityId, which
     * getCommunityId returns.
     */
    public void setCommunityId(int community_id) {
        this.communityId = community_id;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Writes typeId despite the parameter name community_type_id; getTypeId reads it back.
     */
    public void setTypeId(int community_type_id) {
        this.typeId = community_type_id;
    }

    /**
     * The same plain pair as the others, written on single lines; an unset value stays false.
     */
    public boolean isVideoCallsEnabled() { return videoCallsEnabled; }
    public void setVideoCallsEnabled(boolean videoCallsEnabled) { this.videoCallsEnabled = videoCallsEnabled; }
}
