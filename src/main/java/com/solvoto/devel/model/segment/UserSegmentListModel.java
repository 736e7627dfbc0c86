/*
 * One page of user segments with a flag saying whether more pages follow. The flag is false and
 * the list null until set.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class UserSegmentListModel {
    private boolean hasMore;
    private List<UserSegmentModel> segments;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<UserSegmentModel> getSegments() {
        return segments;
    }

    public void setSegments(List<UserSegmentModel> segments) {
        this.segments = segments;
    }
}
