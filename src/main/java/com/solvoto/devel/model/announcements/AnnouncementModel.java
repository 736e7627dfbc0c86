/*
 * Extends the announcement summary with the audience segment, a user count and the publish and
 * send states, each kept through a plain getter and setter.
 */
package com.solvoto.devel.model.announcements;

public class AnnouncementModel extends AnnouncementSummaryModel {
    private int segmentId;
    private String segmentName;
    /**
     * Stored as given; nothing here derives it from the segment.
     */
    private int userCount;
    /**
     * Both state fields stay null until set, and AnnouncementPublishStateEnum.matches reads
     * publishState, so it must be set before that call.
     */
    private AnnouncementPublishStateEnum publishState;
    private AnnouncementSendStateEnum sendState;

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public AnnouncementPublishStateEnum getPublishState() {
        return publishState;
    }

    public void setPublishState(AnnouncementPublishStateEnum publishState) {
        this.publishState = publishState;
    }

    public AnnouncementSendStateEnum getSendState() {
        return sendState;
    }

    public void setSendState(AnnouncementSendStateEnum sendState) {
        this.sendState = sendState;
    }

}
