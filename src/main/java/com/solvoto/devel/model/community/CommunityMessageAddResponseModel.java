/*
 * Result of adding a message: the new message id plus a list of messages. Nothing ties messageId
 * to any entry in that list, and an unset id reads 0.
 */
package com.solvoto.devel.model.community;

import java.util.List;

public class CommunityMessageAddResponseModel {

    private int messageId;
    private List<CommunityMessageModel> messages;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public List<CommunityMessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<CommunityMessageModel> messages) {
        this.messages = messages;
    }

}
