/*
 * Immutable event holding one session id string, fixed at construction and exposed through a
 * getter.
 */
package com.solvoto.devel.events;

@SuppressWarnings("unused")
public class SessionLogoutEvent {
    private final String sessionId;

	public SessionLogoutEvent(String sessionId) {
        this.sessionId = sessionId;
	}

    public String getSessionId() {
        return sessionId;
    }
}
