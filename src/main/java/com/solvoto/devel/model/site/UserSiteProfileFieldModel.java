/*
 * A profile field definition together with the user's current value: id, name, input type id,
 * value and default as text, description, required flag and selectable options. Only value has a
 * setter, so editing a field changes just that string. It is Parcelable, and the Parcel
 * constructor and writeToParcel handle the eight fields in one fixed order.
 */
package com.solvoto.devel.model.site;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvoto.devel.model.user.UserProfileSimpleField;

import java.util.ArrayList;
import java.util.List;

/**
 * A site profile field of the user. typeId is a UserProfileConfigInputTypeEnum id; value and
 * defaultValue are text (an option id list for combos, epoch milliseconds for dates).
 */
public class UserSiteProfileFieldModel implements Parcelable {
    private int id;
    private String name;
    private int typeId;
    private String value;
    private String defaultValue;
    private String description;
    private boolean required;
    /**
     * Elements must be Parcelable, since writeTypedList writes them; the read side rebuilds them
     * with UserProfileSimpleField.CREATOR.
     */
    private List<UserProfileSimpleField> options;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only setter; value stays text whatever typeId says, so callers convert numbers, dates
     * and option ids themselves.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public List<UserProfileSimpleField> getOptions() {
        return options;
    }

    //Parcelable code
    protected UserSiteProfileFieldModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        typeId = in.readInt();
        value = in.readString();
        defaultValue = in.readString();
        description = in.readString();
        // The boolean travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        required = in.readByte() != 0;
        // readTypedList fills a list it is given rather than returning one, so a fresh list is
        // made first; after unparceling, options is never null.
        options = new ArrayList<>();
        in.readTypedList(options, UserProfileSimpleField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(typeId);
        dest.writeString(value);
        dest.writeString(defaultValue);
        dest.writeString(description);
        dest.writeByte((byte) (required ? 1 : 0));
        // Written last to match the constructor, which reads the list last.
        dest.writeTypedList(options);
    }

    /**
     * Static creator that Android looks up to rebuild fields and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<UserSiteProfileFieldModel> CREATOR = new Parcelable.Creator<UserSiteProfileFieldModel>() {
        @Override
        public UserSiteProfileFieldModel createFromParcel(Parcel in) {
            return new UserSiteProfileFieldModel(in);
        }

        @Override
        public UserSiteProfileFieldModel[] newArray(int size) {
            return new UserSiteProfileFieldModel[size];
        }
    };
}
