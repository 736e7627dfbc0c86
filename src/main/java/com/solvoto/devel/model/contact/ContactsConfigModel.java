/*
 * Configuration holder for the contacts screen: a subtitle profile field id, a direct-messaging
 * flag and a nested community configuration.
 */
package com.solvoto.devel.model.contact;

import com.solvoto.devel.model.community.CommunityConfigModel;

public class ContactsConfigModel {
    /**
     * Defaults to 0 when never set, because the field is a primitive.
     */
    private int subtitleProfileFieldId;
    /**
     * False until set, so a freshly built object reports direct messaging as off.
     */
    private boolean directMessagingEnabled;
    /**
     * Null until set, so callers must check it before reading nested settings.
     */
    private CommunityConfigModel communityConfig;

    public int getSubtitleProfileFieldId() {
        return subtitleProfileFieldId;
    }

    public void setSubtitleProfileFieldId(int subtitleProfileFieldId) {
        this.subtitleProfileFieldId = subtitleProfileFieldId;
    }

    public boolean isDirectMessagingEnabled() {
        return directMessagingEnabled;
    }

    public void setDirectMessagingEnabled(boolean directMessagingEnabled) {
        this.directMessagingEnabled = directMessagingEnabled;
    }

    public CommunityConfigModel getCommunityConfig() {
        return communityConfig;
    }

    public void setCommunityConfig(CommunityConfigModel communityConfig) {
        this.communityConfig = communityConfig;
    }

}
