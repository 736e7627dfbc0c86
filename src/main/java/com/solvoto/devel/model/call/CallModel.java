/*
 * Mutable record of one call: its id, its community, type and topic ids, the host and target
 * users, an away-message attachment, a status, a ring duration and two timestamps held as longs.
 * Only the default constructor exists, and every field has a plain getter and setter with no
 * checks.
 */
package com.solvoto.devel.model.call;

import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.session.UserSummaryModel;

public class CallModel {

    private int id;
    private int communityId;
    private int communityTypeId;
    private int communityTopicId;
    /**
     * A boxed Integer, unlike the other numbers, so it can be null when unset; callers must check
     * it before unboxing.
     */
    private Integer ringDuration;
    /**
     * Stored as a long, and this class fixes no unit for it; an unset value reads 0, as does
     * startDate.
     */
    private long createDate;
    private long startDate;
    private UserSummaryModel hostUser;
    private UserSummaryModel targetUser;
    /**
     * Null until set, like hostUser and targetUser.
     */
    private AttachmentModel awayMessageAttachment;
    private CallStatusEnum statusId;

    public CallModel() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public int getCommunityTypeId() {
        return communityTypeId;
    }

    public void setCommunityTypeId(int communityTypeId) {
        this.communityTypeId = communityTypeId;
    }

    public int getCommunityTopicId() {
        return communityTopicId;
    }

    public void setCommunityTopicId(int communityTopicId) {
        this.communityTopicId = communityTopicId;
    }

    public Integer getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(Integer ringDuration) {
        this.ringDuration = ringDuration;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public UserSummaryModel getHostUser() {
        return hostUser;
    }

    public void setHostUser(UserSummaryModel hostUser) {
        this.hostUser = hostUser;
    }

    public UserSummaryModel getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(UserSummaryModel targetUser) {
        this.targetUser = targetUser;
    }

    public AttachmentModel getAwayMessageAttachment() {
        return awayMessageAttachment;
    }

    public void setAwayMessageAttachment(AttachmentModel awayMessageAttachment) {
        this.awayMessageAttachment = awayMessageAttachment;
    }

    public CallStatusEnum getStatusId() {
        return statusId;
    }

    public void setStatusId(CallStatusEnum statusId) {
        this.statusId = statusId;
    }
}
