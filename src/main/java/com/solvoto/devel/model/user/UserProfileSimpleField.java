/*
 * Holds a profile field id and a string value, used either as a field's value or as one option of
 * a combo field. It implements Parcelable, so instances can be passed between Android components
 * as a Parcel.
 */
package com.solvoto.devel.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A profile field id with a value; also an option of a combo field.
 */
public class UserProfileSimpleField implements Parcelable {
    private int id;
    private String value;

    /**
     * Fields start at 0 and null, and the setters fill them.
     */
    public UserProfileSimpleField() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    //Parcelable code
    protected UserProfileSimpleField(Parcel in) {
        // Reads in the same order that writeToParcel writes: id, then value. Changing one order
        // without the other mixes up the fields when they are read back.
        id = in.readInt();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
    }

    /**
     * Android finds this field by reflection to rebuild instances from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<UserProfileSimpleField> CREATOR = new Parcelable.Creator<UserProfileSimpleField>() {
        @Override
        public UserProfileSimpleField createFromParcel(Parcel in) {
            return new UserProfileSimpleField(in);
        }

        @Override
        public UserProfileSimpleField[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new UserProfileSimpleField[size];
        }
    };
}
