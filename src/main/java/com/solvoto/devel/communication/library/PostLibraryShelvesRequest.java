/*
 * Gathers the parameters of a library shelves request. These are session and user ids as strings,
 * site and shelf hash strings, an optional location reading, and three maps from integer ids to
 * hash strings. Every field is set and read through a plain accessor with no checks. The map
 * setters keep the caller's map itself, so later changes to that map show up here.
 */
package com.solvoto.devel.communication.library;

import java.math.BigDecimal;
import java.util.HashMap;

public class PostLibraryShelvesRequest {
    private String sessionId;
    /**
     * userId is a String here, unlike the int user ids in the library purchase and organize
     * requests.
     */
    private String userId;
    private String siteHash;
    private String shelvesHash;

    /**
     * Latitude, longtitude and the timestamp are boxed, so each stays null when no location is
     * set; BigDecimal keeps the given decimal digits exactly.
     */
    private BigDecimal latitude;
    private BigDecimal longtitude;
    private Long locationTimeStamp;

    /**
     * Each map is keyed by Integer ids and stays null until set; HashMap allows a null key and
     * null values.
     */
    private HashMap<Integer, String> contentConfigHashes;
    private HashMap<Integer, String> bookConfigHashes;
    private HashMap<Integer, String> contentHashes;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShelvesHash() {
        return shelvesHash;
    }

    public void setShelvesHash(String shelvesHash) {
        this.shelvesHash = shelvesHash;
    }

    public String getSiteHash() {
        return siteHash;
    }

    public void setSiteHash(String siteHash) {
        this.siteHash = siteHash;
    }

    public HashMap<Integer, String> getBookConfigHashes() {
        return bookConfigHashes;
    }

    public void setBookConfigHashes(HashMap<Integer, String> bookConfigHashes) {
        this.bookConfigHashes = bookConfigHashes;
    }

    public HashMap<Integer, String> getContentConfigHashes() {
        return contentConfigHashes;
    }

    public void setContentConfigHashes(HashMap<Integer, String> contentConfigHashes) {
        this.contentConfigHashes = contentConfigHashes;
    }

    public HashMap<Integer, String> getContentHashes() {
        return contentHashes;
    }

    public void setContentHashes(HashMap<Integer, String> contentHashes) {
        this.contentHashes = contentHashes;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongtitude() {
        return longtitude;
    }

    /**
     * The field and its accessors keep the spelling longtitude, so anything that matches by name
     * must use that spelling.
     */
    public void setLongtitude(BigDecimal longtitude) {
        this.longtitude = longtitude;
    }

    public Long getLocationTimeStamp() {
        return locationTimeStamp;
    }

    public void setLocationTimeStamp(Long locationTimeStamp) {
        this.locationTimeStamp = locationTimeStamp;
    }
}
