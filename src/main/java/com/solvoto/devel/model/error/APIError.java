/*
 * Error carried in an API response body, with a numeric id and a message meant for the user;
 * Parcelable, so it can travel in Bundles and Intents.
 */
package com.solvoto.devel.model.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error the API reports in a response body. Id 1 means the session is invalid.
 */
public class APIError implements Parcelable {
    private int id;
    private String userMessage;

    public int getId() {
        return id;
    }

    public String getUserMessage() {
        return userMessage;
    }

    //Parcelable code
    protected APIError(Parcel in) {
        // Reads id first and then the message, in the order writeToParcel writes them; if either
        // method changes, the other must change with it, or fields are read back wrong.
        id = in.readInt();
        userMessage = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userMessage);
    }

    /**
     * Static creator that Android looks up to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<APIError> CREATOR = new Parcelable.Creator<APIError>() {
        @Override
        public APIError createFromParcel(Parcel in) {
            return new APIError(in);
        }

        @Override
        public APIError[] newArray(int size) {
            return new APIError[size];
        }
    };
}
