/*
 * Adds the topic id to the command; there is a getter but no setter.
 */
package com.solvoto.devel.socket.model;

/**
 * Parsed from TOPIC_MEMBERS_UPDATED messages.
 */
public class SocketTopicModel extends SocketCommandModel {
    private int topicId;

    public int getTopicId() {
        return topicId;
    }
}
