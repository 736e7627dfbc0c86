/*
 * Immutable event that carries one token string, set in the constructor.
 */
package com.solvoto.devel.events;

public class GCMTokenEvent {
    final private String token;

    public GCMTokenEvent(String gcmToken) {
        token = gcmToken;
    }

    public String getToken() {
        return token;
    }
}
