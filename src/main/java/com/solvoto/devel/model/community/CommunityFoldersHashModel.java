/*
 * Pairs the community folder set with a hash string; CommunityUserAddTopicResponseModel carries
 * one of these next to a topic id.
 */
package com.solvoto.devel.model.community;

public class CommunityFoldersHashModel {
    private String hash;
    private CommunityFoldersModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public CommunityFoldersModel getData() {
        return data;
    }

    public void setData(CommunityFoldersModel data) {
        this.data = data;
    }
}
