/*
 * Carries the session id of the session to log out.
 */
package com.solvoto.devel.communication.account;

public class LogoutRequest {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
