/*
 * Server topic-content-updated message naming the community and topic whose content changed; each
 * id is zero when missing from the JSON.
 */
package com.solvoto.devel.socket.model;

/**
 * Community Model for Web Socket.
 */
public class SocketCommunityModel extends SocketCommandModel {
    private int communityId;
    private int topicId;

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
}
