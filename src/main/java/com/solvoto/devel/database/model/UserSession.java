/*
 * Keeps one session as a Room table row keyed by its non-null session id, along with the site,
 * user, email, server version and websocket address. getWebsocketUrl appends the session id as a
 * query parameter when the stored address lacks one, while toUserSessionModel copies the stored
 * fields, including the unmodified address, into a UserSessionModel.
 */
package com.solvoto.devel.database.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.solvoto.devel.model.session.UserSessionModel;

import java.util.Objects;

@Entity
public class UserSession {
    /**
     * Room needs a non-null String primary key, so setSessionId must be called before the row is
     * stored.
     */
    @PrimaryKey
    @NonNull
    private String sessionId;
    private int siteId;
    private int userId;
    private String email;
    private String serverVersion;
    private String websocketUrl;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(@NonNull String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getWebsocketUrl() {
        // Checks only whether the text sessionId appears anywhere in the stored address. If it
        // does not, the query is appended: /socket with session abc becomes /socket?sessionId=abc.
        // If it does, the address is returned as stored.
        if (!websocketUrl.contains("sessionId")) return websocketUrl + "?sessionId=" + sessionId;
        else return websocketUrl;
    }

    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSession that = (UserSession) o;
        // Compares the stored websocket address, not the one returned by getWebsocketUrl.
        return siteId == that.siteId &&
                userId == that.userId &&
                Objects.equals(sessionId, that.sessionId) &&
                Objects.equals(email, that.email) &&
                Objects.equals(serverVersion, that.serverVersion) &&
                Objects.equals(websocketUrl, that.websocketUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, siteId, userId, email, serverVersion, websocketUrl);
    }

    public UserSessionModel toUserSessionModel() {
        UserSessionModel model = new UserSessionModel();
        model.setEmail(email);
        model.setServerVersion(serverVersion);
        model.setSessionId(sessionId);
        model.setSiteId(siteId);
        model.setUserId(userId);
        model.setWebsocketUrl(websocketUrl);
        return model;
    }
}
