/*
 * Holds one location report: the session, a separate location session id, a position and its
 * timestamp. Each value is stored by a plain setter without checks.
 */
package com.solvoto.devel.communication.user;

public class LocationRequest {
    private String sessionId;
    private String locationSessionId;
    /**
     * Primitive doubles, so an unset position reads as 0.0, 0.0 rather than null. No range check
     * keeps latitude within ±90 or longitude within ±180.
     */
    private double latitude;
    private double longitude;
    private long locationTimestamp;

    public String getSessionId() {
        return sessionId;
    }

    public String getLocationSessionId() {
        return locationSessionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLocationSessionId(String locationSessionId) {
        this.locationSessionId = locationSessionId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocationTimestamp(long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }
}
