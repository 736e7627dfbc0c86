/*
 * Mutable holder for a paged, sortable request that lists one user's topics in a community,
 * together with a hash string, filter text and a sort flag; setters store values unchecked.
 */
package com.solvoto.devel.communication.community;

public class GetUserTopicListRequest {
    private String sessionId;
    private int userId;
    private int communityId;
    private String topicListHash;
    /**
     * This is a primitive boolean, so an unset request reads false and never null, and
     * isSortAscending follows the JavaBeans is-prefix for boolean getters.
     */
    private boolean sortAscending;
    private String flexFilter;
    /**
     * offset and limit default to 0 and are not range-checked.
     */
    private int offset;
    private int limit;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getTopicListHash() {
        return topicListHash;
    }

    public void setTopicListHash(String topicListHash) {
        this.topicListHash = topicListHash;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public String getFlexFilter() {
        return flexFilter;
    }

    public void setFlexFilter(String flexFilter) {
        this.flexFilter = flexFilter;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
