/*
 * Carries the fields of a login response: session id, user, system message, email, server version,
 * websocket URL and an optional error. Every accessor stores or returns its field as-is except
 * getWebsocketUrl, which builds a connect URL from the stored URL and the session id at the time
 * of the call. Both setWebsocketUrl and setSessionId should therefore run before that getter is
 * used.
 */
package com.solvoto.devel.model.session;

import android.support.annotation.Nullable;

import com.solvoto.devel.model.error.APIError;

public class UserSessionLoginResponseModel {

    private String sessionId;
    private UserModel user;
    private SystemMessageModel systemMessage;
    private String email;
    private String serverVersion;
    private String websocketUrl;
    /**
     * Null when the response carries no error, so callers must check it before use.
     */
    @Nullable
    private APIError error;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public SystemMessageModel getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessageModel systemMessage) {
        this.systemMessage = systemMessage;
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

    /**
     * Requires websocketUrl to be set, since a null URL makes contains throw NullPointerException.
     * With sessionId "abc", "/ws" becomes "/ws?sessionId=abc" and "/ws?v=1" becomes
     * "/ws?v=1&sessionId=abc". The contains check matches the text "sessionId" anywhere in the
     * URL.
     */
    public String getWebsocketUrl() {
        //Appends the session ID unless the URL already carries one
        if(websocketUrl.contains("sessionId")){
            return websocketUrl;
        }else{
            return websocketUrl + (websocketUrl.contains("?") ? "&" : "?") + "sessionId="+this.sessionId;
        }
    }

    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    @Nullable
    public APIError getError() {
        return error;
    }

    public void setError(@Nullable APIError error) {
        this.error = error;
    }
}
