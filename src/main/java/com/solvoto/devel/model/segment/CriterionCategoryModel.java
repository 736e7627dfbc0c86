/*
 * A criterion category with an id and a title; Parcelable, so it can be passed between Android
 * components. Only the title can change after creation.
 */
package com.solvoto.devel.model.segment;

import android.os.Parcel;
import android.os.Parcelable;

public class CriterionCategoryModel implements Parcelable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Public no-argument constructor beside the private one, so instances can be made without a
     * Parcel.
     */
    public CriterionCategoryModel() {
    }

    /**
     * Reads id and then title, mirroring writeToParcel; changing the order in one method without
     * the other misreads both fields.
     */
    private CriterionCategoryModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    /**
     * Static creator that Android looks up to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CriterionCategoryModel> CREATOR = new Creator<CriterionCategoryModel>() {
        @Override
        public CriterionCategoryModel createFromParcel(Parcel source) {
            return new CriterionCategoryModel(source);
        }

        @Override
        public CriterionCategoryModel[] newArray(int size) {
            return new CriterionCategoryModel[size];
        }
    };
}
