/*
 * Pairs a community user with an id and a hash; id and data can be set and read, while the hash
 * can only be set.
 */
package com.solvoto.devel.model.community;

public class CommunityUserHashModel {
    private int id;
    private String hash;
    private CommunityUserModel data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public CommunityUserModel getData() {
        return data;
    }

    public void setData(CommunityUserModel data) {
        this.data = data;
    }
}
