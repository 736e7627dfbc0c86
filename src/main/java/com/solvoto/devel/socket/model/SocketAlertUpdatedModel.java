/*
 * Holds the server's unseen-alert-count message as decoded by Gson; each count stays null when its
 * field is absent from the JSON.
 */
package com.solvoto.devel.socket.model;

public class SocketAlertUpdatedModel extends SocketCommandModel {
    private Integer unseenMessageAlertCount;
    private Integer unseenEventAlertCount;

    public Integer getUnseenMessageAlertCount() {
        return unseenMessageAlertCount;
    }

    public void setUnseenMessageAlertCount(Integer unseenMessageAlertCount) {
        this.unseenMessageAlertCount = unseenMessageAlertCount;
    }

    public Integer getUnseenEventAlertCount() {
        return unseenEventAlertCount;
    }

    public void setUnseenEventAlertCount(Integer unseenEventAlertCount) {
        this.unseenEventAlertCount = unseenEventAlertCount;
    }
}
