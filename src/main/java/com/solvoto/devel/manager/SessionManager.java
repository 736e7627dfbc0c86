/*
 * Process-wide holder of the current user session, created lazily by getInstance. setSession
 * persists the site, user and session ids through SharedPrefsHelper and sets a flag when the site
 * differs from the one stored before; isSwitchedSite reads that flag and clearSwitchedSite resets
 * it.
 */
package com.solvoto.devel.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.persistence.SharedPrefsHelper;

public class SessionManager {
    @Nullable
    private static SessionManager INSTANCE = null;

    @Nullable
    private UserSession session = null;

    private boolean switchedSite;

    private SessionManager() {
    }

    public synchronized static SessionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionManager();
        }
        return INSTANCE;
    }

    @Nullable
    public UserSession getSession() {
        return this.session;
    }

    public void setSession(@Nullable UserSession session) {
        this.session = session;
        // A null session, or one whose user id is not positive, is held in memory, but nothing is
        // compared or written.
        if (session != null && session.getUserId() > 0) {
            String prevSiteId = SharedPrefsHelper.getSiteId();
            // The stored site id must parse as an integer. For example, a stored "3" and a session
            // on site 5 set the flag and then save "5"; the flag stays set until clearSwitchedSite
            // is called.
            if (!TextUtils.isEmpty(prevSiteId) && Integer.parseInt(prevSiteId) != session.getSiteId()) {
                switchedSite = true;
            }
            SharedPrefsHelper.saveSiteId(String.valueOf(session.getSiteId()));
            SharedPrefsHelper.saveUserId(String.valueOf(session.getUserId()));
            SharedPrefsHelper.saveSessionId(session.getSessionId());
        }
    }

    public String getUserId() {
        if (this.session != null && this.session.getUserId() > 0) {
            return String.valueOf(this.session.getUserId());
        } else {
            // Falls back to the persisted user id when the in-memory session has none.
            return SharedPrefsHelper.getUserId();
        }
    }

    public boolean hasValidSession() {
        // True for any non-null session, even one that setSession did not persist.
        return this.session != null;
    }

    public void endSession() {
        this.session = null;
        SharedPrefsHelper.clear();
    }

    public boolean isSwitchedSite() {
        return this.switchedSite;
    }

    public void clearSwitchedSite() {
        this.switchedSite = false;
    }
}
