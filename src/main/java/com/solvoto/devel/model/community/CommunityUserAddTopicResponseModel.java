/*
 * Result of adding a topic: a topic id together with a hashed folder set.
 */
package com.solvoto.devel.model.community;

public class CommunityUserAddTopicResponseModel {
    private int topicId;
    private CommunityFoldersHashModel folders;

    public int getTopicId() {
        return topicId;
    }

    public CommunityFoldersHashModel getFolders() {
        return folders;
    }
}
