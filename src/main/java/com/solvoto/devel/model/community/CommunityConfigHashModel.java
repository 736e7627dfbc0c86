/*
 * Pairs a community configuration with a hash string; both are set and read through plain
 * accessors with no checks between them.
 */
package com.solvoto.devel.model.community;

public class CommunityConfigHashModel {
    private String hash;
    private CommunityConfigModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public CommunityConfigModel getData() {
        return data;
    }

    public void setData(CommunityConfigModel data) {
        this.data = data;
    }
}
