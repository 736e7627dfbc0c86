/*
 * Display details of a site: titles, description, domain, several image URLs, a background color
 * and store settings, all read-only.
 */
package com.solvoto.devel.model.site;

import com.solvoto.devel.model.book.EnablementState;

/**
 * Summary of a site; id is null for an unknown site.
 */
public class SiteSummaryModel {
    /**
     * A boxed Integer, so it can be null; check for null before unboxing it into an int, since
     * unboxing null throws a NullPointerException.
     */
    private Integer id;
    private String title;
    private String shortTitle;
    private String description;
    private String domain;
    private String faviconUrl;
    private String iconUrl;
    private String logoUrl;
    private String roundedIconUrl;
    /**
     * Color kept as text; nothing here parses it or checks its format.
     */
    private String backgroundColor;
    /**
     * A plain yes-or-no flag, unlike storeEnabled, which holds one of the three EnablementState
     * values.
     */
    private boolean storeAvailable;
    private EnablementState storeEnabled;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRoundedIconUrl() {
        return roundedIconUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isStoreAvailable() {
        return storeAvailable;
    }

    public EnablementState getStoreEnabled() {
        return storeEnabled;
    }
}
