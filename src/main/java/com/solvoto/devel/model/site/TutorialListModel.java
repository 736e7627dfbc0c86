/*
 * Wraps a list of TutorialModel so the whole list can travel between Android components as one
 * Parcelable. writeToParcel writes the list with writeTypedList, and the Parcel constructor reads
 * it back into a new ArrayList using TutorialModel.CREATOR.
 */
package com.solvoto.devel.model.site;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TutorialListModel implements Parcelable {

    /**
     * Null after the no-arg constructor until setTutorials is called; the getter returns the list
     * itself, not a copy.
     */
    protected List<TutorialModel> tutorials;

    public TutorialListModel(){

    }

    public List<TutorialModel> getTutorials() {
        return tutorials;
    }

    public void setTutorials(List<TutorialModel> tutorials) {
        this.tutorials = tutorials;
    }


    //Parcelable Methods
    public TutorialListModel(Parcel in) {
        // readTypedList fills an existing list, so the list has to be created before the call.
        tutorials = new ArrayList<TutorialModel>();
        in.readTypedList(tutorials, TutorialModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, which readTypedList reads back as an empty
        // list.
        dest.writeTypedList(tutorials);
    }

    /**
     * Declared with the raw Creator type, so createFromParcel results are untyped at the call
     * site.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public TutorialListModel createFromParcel(Parcel in) {
            return new TutorialListModel(in);
        }

        @Override
        public TutorialListModel[] newArray(int size) {
            return new TutorialListModel[size];
        }
    };
}
