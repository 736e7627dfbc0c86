package com.solvoto.devel.model.tags;

/**
 * One option of a tag. date (milliseconds) is set for DATE tags, latitude and longitude for
 * LOCATION tags.
 */
public class TagOptionModel {
    private String value;
    private long date;
    private Double latitude;
    private Double longitude;

    public String getValue() {
        return value;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
