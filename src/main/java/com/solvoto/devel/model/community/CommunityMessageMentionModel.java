package com.solvoto.devel.model.community;

/**
 * A mention of a user inside a message's text.
 */
public class CommunityMessageMentionModel {
    private int startPosition;
    private int length;
    private CommunityUserModel user;

    public int getStartPosition() {
        return startPosition;
    }

    public int getLength() {
        return length;
    }

    public CommunityUserModel getUser() {
        return user;
    }
}
