/*
 * One batch of community messages with a hasMore flag for further messages; the flag defaults to
 * false and the list stays null until set.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityMessageListResponseModel {

    private boolean hasMore;
    private List<CommunityMessageModel> messages;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<CommunityMessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<CommunityMessageModel> messages) {
        this.messages = messages;
    }

}
