/*
 * Holds what a client check call sends: the session, a device uid, the platform enum, and the OS
 * and client version strings. Every field is a reference, so each stays null until its setter
 * runs, and nothing here checks formats.
 */
package com.solvoto.devel.communication.system;

import com.solvoto.devel.model.session.PlatformType;

public class ClientCheckRequest {
    private String sessionId;
    private String deviceUid;
    /**
     * An enum reference. A switch on it while it is still null throws NullPointerException.
     */
    private PlatformType platform;
    private String osVersion;
    private String clientVersion;
    private String v;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
