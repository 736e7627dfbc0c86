/*
 * Holds the library overview response: site summary, shelf list summary, an optional system
 * message, an optional error and two flags. It has no logic; each getter returns what the matching
 * setter stored.
 */
package com.solvoto.devel.model.library;

import android.support.annotation.Nullable;

import com.solvoto.devel.model.error.APIError;
import com.solvoto.devel.model.session.SystemMessageModel;
import com.solvoto.devel.model.site.SiteSummaryHashModel;

public class LibrarySummaryModel {
    private SiteSummaryHashModel site;
    /**
     * This holds the shelf list summary hash type, not the shelf list model that wraps a plain
     * list.
     */
    private LibraryShelfListSummaryHashModel shelves;
    private SystemMessageModel systemMessage;
    @Nullable
    private APIError error;
    /**
     * Primitive flags read false until set, so a model whose flags were never set shows no ad and
     * treats registration as complete.
     */
    private boolean showMobileAd;
    private boolean registrationIncomplete;

    public LibraryShelfListSummaryHashModel getShelves() {
        return shelves;
    }

    public void setShelves(LibraryShelfListSummaryHashModel shelves) {
        this.shelves = shelves;
    }

    public SiteSummaryHashModel getSite() {
        return site;
    }

    public void setSite(SiteSummaryHashModel site) {
        this.site = site;
    }

    public SystemMessageModel getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessageModel systemMessage) {
        this.systemMessage = systemMessage;
    }

    @Nullable
    public APIError getError() {
        return error;
    }

    /**
     * Passing null clears any stored error, which the annotation on the parameter allows.
     */
    public void setError(@Nullable APIError error) {
        this.error = error;
    }

    public boolean isShowMobileAd() {
        return showMobileAd;
    }

    public void setShowMobileAd(boolean showMobileAd) {
        this.showMobileAd = showMobileAd;
    }

    /**
     * Read from the stored flag alone, not derived from the site or error fields.
     */
    public boolean isRegistrationIncomplete() {
        return registrationIncomplete;
    }

    public void setRegistrationIncomplete(boolean registrationIncomplete) {
        this.registrationIncomplete = registrationIncomplete;
    }

}
