/*
 * A single community message: ids for itself and its type, three timestamps as longs, a deleted
 * flag, text with a separate prefix, and an author, attachment, tag info, email message and
 * mentions. It only stores values. No getter joins textPrefix to text or compares canEditUntil
 * with any clock.
 */
package com.solvoto.devel.model.community;

import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.tags.EntityTagInfoSummaryModel;

import java.util.ArrayList;

public class CommunityMessageModel {

    private int id;
    /**
     * A raw int with no enum mapping here; an unset value reads 0.
     */
    private int typeId;

    private long dateCreated;
    private long dateLastUpdated;
    /**
     * Stored as a long like the other dates; nothing here compares it with the current time, so
     * callers must compare it in the same unit.
     */
    private long canEditUntil;
    /**
     * setDeleted touches no other field, so a message marked deleted keeps its text and attachment
     * here; defaults to false.
     */
    private boolean deleted;
    private String text;
    private String textPrefix;

    /**
     * Typed CommunityUserHashModel, not the CommunityUserModel used for invitedByUser in
     * CommunityTopicUserStateModel.
     */
    private CommunityUserHashModel author;
    private AttachmentModel attachment;
    private EntityTagInfoSummaryModel tagInfo;
    private EmailMessageModel emailMessage;

    /**
     * Declared as a concrete ArrayList; the getter returns this same list, which is null until
     * set, so check before iterating.
     */
    private ArrayList<CommunityMessageMentionModel> mentions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateLastUpdated() {
        return dateLastUpdated;
    }

    public void setDateLastUpdated(long dateLastUpdated) {
        this.dateLastUpdated = dateLastUpdated;
    }

    public long getCanEditUntil() {
        return canEditUntil;
    }

    public void setCanEditUntil(long canEditUntil) {
        this.canEditUntil = canEditUntil;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getTextPrefix() {
        return textPrefix;
    }

    public void setTextPrefix(String textPrefix) {
        this.textPrefix = textPrefix;
    }

    public CommunityUserHashModel getAuthor() {
        return author;
    }

    public void setAuthor(CommunityUserHashModel author) {
        this.author = author;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentModel attachment) {
        this.attachment = attachment;
    }

    public EntityTagInfoSummaryModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(EntityTagInfoSummaryModel tagInfo) {
        this.tagInfo = tagInfo;
    }

    public EmailMessageModel getEmailMessage() {
        return emailMessage;
    }

    public void setEmailMessage(EmailMessageModel emailMessage) {
        this.emailMessage = emailMessage;
    }

    public ArrayList<CommunityMessageMentionModel> getMentions() {
        return mentions;
    }

    public void setMentions(ArrayList<CommunityMessageMentionModel> mentions) {
        this.mentions = mentions;
    }
}
