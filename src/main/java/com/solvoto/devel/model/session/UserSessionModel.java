/*
 * Holds one logged-in session (ids, email, server version, websocket URL and user) and can be
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel move
 * the fields in one fixed order, and CREATOR lets the platform rebuild instances from a Parcel.
 * toUserSession copies the scalar fields into a UserSession database object and leaves the user
 * out.
 */
package com.solvoto.devel.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvoto.devel.database.model.UserSession;

public class UserSessionModel implements Parcelable {

    private String sessionId;
    private int siteId;
    private int userId;
    private String email;
    private String serverVersion;
    private String websocketUrl;
    private UserModel user;

    /**
     * Empty constructor for building an instance field by field through the setters; siteId and
     * userId start at 0 and the other fields at null.
     */
    public UserSessionModel(){

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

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
        return websocketUrl;
    }

    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    //Parcelable code
    protected UserSessionModel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them: string, int, int, string,
        // string, string, value. Any change in one method must be mirrored in the other, or fields
        // are read from the wrong positions.
        sessionId = in.readString();
        siteId = in.readInt();
        userId = in.readInt();
        email = in.readString();
        serverVersion = in.readString();
        websocketUrl = in.readString();
        // readValue reads the type tag that writeValue wrote and rebuilds the user with
        // UserModel's class loader; a null user written as null comes back as null.
        user = (UserModel) in.readValue(UserModel.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeInt(siteId);
        dest.writeInt(userId);
        dest.writeString(email);
        dest.writeString(serverVersion);
        dest.writeString(websocketUrl);
        dest.writeValue(user);
    }

    /**
     * Looked up by reflection through its field name by the Android Parcelable framework, so it
     * must stay public, static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserSessionModel> CREATOR = new Parcelable.Creator<UserSessionModel>() {
        // Delegates to the Parcel constructor, which fills every field from the Parcel.
        @Override
        public UserSessionModel createFromParcel(Parcel in) {
            return new UserSessionModel(in);
        }

        @Override
        public UserSessionModel[] newArray(int size) {
            return new UserSessionModel[size];
        }
    };


    //Converter Methods
    public UserSession toUserSession(){
        // Copies the six scalar fields into a new UserSession; the user field is not copied, so a
        // UserSession built here holds no UserModel.
        UserSession s = new UserSession();
        s.setEmail(this.email);
        s.setServerVersion(this.serverVersion);
        s.setSessionId(this.sessionId);
        s.setSiteId(this.siteId);
        s.setUserId(this.userId);
        s.setWebsocketUrl(this.websocketUrl);

        return s;
    }
}
