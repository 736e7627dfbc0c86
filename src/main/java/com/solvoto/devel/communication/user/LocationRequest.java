package com.solvoto.devel.communication.user;

public class LocationRequest {
    private String sessionId;
    private String locationSessionId;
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
}
