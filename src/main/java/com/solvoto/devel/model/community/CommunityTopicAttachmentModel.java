/*
 * One attachment posted in a topic, with the id of the message that carried it, the time it was
 * posted as a long, and who posted it.
 */
package com.solvoto.devel.model.community;

import com.solvoto.devel.model.book.AttachmentModel;

public class CommunityTopicAttachmentModel {

    /**
     * Refers to a message only by its int id; no message object is kept, and an unset value reads
     * 0.
     */
    private int messageId;
    private long datePosted;
    private AttachmentModel attachment;
    private CommunityUserHashModel postedBy;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getDatePosted() {
        return datePosted;
    }

    public void setDatePosted(long datePosted) {
        this.datePosted = datePosted;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentModel attachment) {
        this.attachment = attachment;
    }

    public CommunityUserHashModel getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(CommunityUserHashModel postedBy) {
        this.postedBy = postedBy;
    }
}
