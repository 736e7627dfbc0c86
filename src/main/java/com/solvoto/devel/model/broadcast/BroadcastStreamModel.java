/*
 * Holds one stream within a broadcast: three strings for an app key, a stream name and a websocket
 * URL, plus a summary of the user tied to the stream. Every field starts null and is set only
 * through its setter, with no checks or parsing.
 */
package com.solvoto.devel.model.broadcast;

import com.solvoto.devel.model.session.UserSummaryModel;

public class BroadcastStreamModel {

    private String phonerAppKey;
    private String phonerStreamName;
    private String phonerWebsocketUrl;
    /**
     * Null until set; no other field here depends on it.
     */
    private UserSummaryModel user;

    public BroadcastStreamModel() {}

    public String getPhonerAppKey() {
        return phonerAppKey;
    }

    public void setPhonerAppKey(String phonerAppKey) {
        this.phonerAppKey = phonerAppKey;
    }

    public String getPhonerStreamName() {
        return phonerStreamName;
    }

    public void setPhonerStreamName(String phonerStreamName) {
        this.phonerStreamName = phonerStreamName;
    }

    public String getPhonerWebsocketUrl() {
        return phonerWebsocketUrl;
    }

    public void setPhonerWebsocketUrl(String phonerWebsocketUrl) {
        this.phonerWebsocketUrl = phonerWebsocketUrl;
    }

    public UserSummaryModel getUser() {
        return user;
    }

    public void setUser(UserSummaryModel user) {
        this.user = user;
    }

}
