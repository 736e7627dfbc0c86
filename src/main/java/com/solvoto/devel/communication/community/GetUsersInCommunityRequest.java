package com.solvoto.devel.communication.community;

/**
 * userIds is a comma list placed in the path. offset, limit and flexFilter are sent only when
 * not null, and the users are cached unless forMyself is set.
 */
public class GetUsersInCommunityRequest {
    private String sessionId;
    private int communityId;
    private String userIds;
    private boolean forMyself;
    private String flexFilter;
    private Integer offset;
    private Integer limit;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public boolean isForMyself() {
        return forMyself;
    }

    public void setForMyself(boolean forMyself) {
        this.forMyself = forMyself;
    }

    public String getFlexFilter() {
        return flexFilter;
    }

    public void setFlexFilter(String flexFilter) {
        this.flexFilter = flexFilter;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
