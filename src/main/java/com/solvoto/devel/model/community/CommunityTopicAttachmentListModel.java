/*
 * A page of topic attachments with a hasMore flag for further pages; the list is stored as given
 * and stays null until set, and hasMore defaults to false.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityTopicAttachmentListModel {

    private List<CommunityTopicAttachmentModel> attachments;
    private boolean hasMore;

    public List<CommunityTopicAttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<CommunityTopicAttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
