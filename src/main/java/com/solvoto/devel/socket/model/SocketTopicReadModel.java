/*
 * Server topic-read message naming the topic and community, with lastReadDate held as a long. Each
 * field defaults to zero when it is absent from the JSON.
 */
package com.solvoto.devel.socket.model;

/**
 * Topic Read Model for Web Socket.
 */
public class SocketTopicReadModel extends SocketCommandModel {
    private int topicId;
    private int communityId;
    private long lastReadDate;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public long getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(long lastReadDate) {
        this.lastReadDate = lastReadDate;
    }
}
