/*
 * Immutable event pairing a session id string with an integer site id; both are set in the
 * constructor and only read afterward.
 */
package com.solvoto.devel.events;

@SuppressWarnings("unused")
public class SiteSelectionEvent {
    private final String sessionId;
    private final int siteId;

    public SiteSelectionEvent(String sessionId, int siteId) {
        this.sessionId = sessionId;
        this.siteId = siteId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSiteId() {
        return siteId;
    }
}
