package com.solvoto.devel.repository.common;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statuses of a repository's requests, one per key given at construction. The group is
 * loading while any request loads; once none does, it is in error if any request failed, and
 * successful if at least one succeeded. Requests never started don't count.
 */
public class GroupRequestStatus {

    private final Map<String, RequestStatus> statuses = new LinkedHashMap<>();

    public GroupRequestStatus(List<String> keys) {
        for (String key : keys) {
            statuses.put(key, new RequestStatus());
        }
    }

    /**
     * Null for a key the group was not built with.
     */
    public RequestStatus getRequestStatus(String key) {
        return statuses.get(key);
    }

    public boolean isLoading() {
        for (RequestStatus status : statuses.values()) {
            if (status.isLoading()) {
                return true;
            }
        }
        return false;
    }

    public boolean isError() {
        if (isLoading()) {
            return false;
        }
        for (RequestStatus status : statuses.values()) {
            if (status.isError()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSuccess() {
        if (isLoading() || isError()) {
            return false;
        }
        for (RequestStatus status : statuses.values()) {
            if (status.isSuccess()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first message left by a request, in key order, or null.
     */
    public String getMessage() {
        for (RequestStatus status : statuses.values()) {
            if (!TextUtils.isEmpty(status.getMessage())) {
                return status.getMessage();
            }
        }
        return null;
    }

    /**
     * Clears every status and message, as before any request.
     */
    public void reset() {
        for (RequestStatus status : statuses.values()) {
            status.setStatus(null);
            status.setMessage(null);
        }
    }
}
