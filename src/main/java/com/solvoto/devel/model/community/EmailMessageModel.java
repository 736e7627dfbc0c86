/*
 * An email held in a topic: sender, recipients, subject, body text and send time, all read-only.
 */
package com.solvoto.devel.model.community;

/**
 * An email posted into a topic. sentDate is in milliseconds.
 */
public class EmailMessageModel {
    private String sender;
    /**
     * All recipients in one string; nothing here splits it into separate addresses.
     */
    private String toRecipients;
    private String subject;
    private String text;
    private long sentDate;

    public String getSender() {
        return sender;
    }

    public String getToRecipients() {
        return toRecipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public long getSentDate() {
        return sentDate;
    }
}
