package com.solvoto.devel.model.segment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comparison operator for a criterion, with an id and a display label; Parcelable, so it can be
 * passed between Android components.
 */
public class CriterionOperatorModel implements Parcelable {
    private int id;
    private String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Public no-argument constructor beside the private one, so instances can be made without a
     * Parcel.
     */
    public CriterionOperatorModel() {
    }

    /**
     * Reads id and then label, mirroring writeToParcel; changing the order in one method without
     * the other misreads both fields.
     */
    private CriterionOperatorModel(Parcel in) {
        id = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
    }

    /**
     * Static creator that Android looks up to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CriterionOperatorModel> CREATOR = new Creator<CriterionOperatorModel>() {
        @Override
        public CriterionOperatorModel createFromParcel(Parcel source) {
            return new CriterionOperatorModel(source);
        }

        @Override
        public CriterionOperatorModel[] newArray(int size) {
            return new CriterionOperatorModel[size];
        }
    };
}
