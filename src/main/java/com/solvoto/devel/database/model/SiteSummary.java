/*
 * A Room entity that caches one site's display data: colors, texts, domain, image URLs and store
 * flags. Room builds the table and its columns from this class, naming the columns after the
 * fields. It reads and writes the private fields through the matching getters and setters, so
 * renaming a field or its accessors changes the stored mapping.
 */
package com.solvoto.devel.database.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.solvoto.devel.model.book.EnablementState;

/**
 * One site summary row per site id. storeEnabled is stored through a Room type converter.
 */
@Entity
public class SiteSummary {
    @PrimaryKey
    private int id;
    /**
     * Colors, texts and URLs are plain strings, null when absent. Nothing here parses or checks
     * them.
     */
    private String backgroundColor;
    private String description;
    private String domain;
    private String faviconUrl;
    private String iconUrl;
    private String logoUrl;
    private String roundedIconUrl;
    private String shortTitle;
    private String title;
    /**
     * SQLite has no boolean column type, so Room stores this field as an integer, 0 or 1.
     */
    private boolean storeAvailable;
    private EnablementState storeEnabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRoundedIconUrl() {
        return roundedIconUrl;
    }

    public void setRoundedIconUrl(String roundedIconUrl) {
        this.roundedIconUrl = roundedIconUrl;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStoreAvailable() {
        return storeAvailable;
    }

    public void setStoreAvailable(boolean storeAvailable) {
        this.storeAvailable = storeAvailable;
    }

    public EnablementState getStoreEnabled() {
        return storeEnabled;
    }

    public void setStoreEnabled(EnablementState storeEnabled) {
        this.storeEnabled = storeEnabled;
    }
}
