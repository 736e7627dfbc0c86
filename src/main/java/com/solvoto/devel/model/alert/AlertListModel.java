package com.solvoto.devel.model.alert;

import java.util.List;

/**
 * A page of alerts for one category. timestamp is the server time of the list, sent back when
 * alerts are marked as read.
 */
public class AlertListModel {
    private List<AlertModel> alerts;
    private long timestamp;

    public List<AlertModel> getAlerts() {
        return alerts;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
