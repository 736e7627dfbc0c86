/*
 * One tutorial page: a header, a text, an attachment and the entity and feature it belongs to. It
 * is Parcelable; the Parcel constructor reads and writeToParcel writes the same five fields in the
 * same order, with the attachment carried as a JSON string through Gson.
 */
package com.solvoto.devel.model.site;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.solvoto.devel.model.book.AttachmentModel;

/**
 * One tutorial page. entityTypeId names what it belongs to, e.g. "BOOK_FEATURE" (then
 * featureTypeId is the BookFeatureTypeEnum id) or "BOOK_REGISTRATION".
 */
public class TutorialModel implements Parcelable {
    private String textHeader;
    private String text;
    private AttachmentModel attachment;
    private String entityTypeId;
    /**
     * Stays 0 when not given; a reader should check entityTypeId before using it.
     */
    private int featureTypeId;

    public String getTextHeader() {
        return textHeader;
    }

    public String getText() {
        return text;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }

    public int getFeatureTypeId() {
        return featureTypeId;
    }

    //Parcelable code
    protected TutorialModel(Parcel in) {
        // Reads must follow the write order exactly: header, text, attachment JSON, entity type,
        // feature type; any mismatch misreads every later field.
        textHeader = in.readString();
        text = in.readString();
        // AttachmentModel is not Parcelable, so it travels as JSON.
        attachment = new Gson().fromJson(in.readString(), AttachmentModel.class);
        entityTypeId = in.readString();
        featureTypeId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textHeader);
        dest.writeString(text);
        // A null attachment is written as the JSON text null, which fromJson turns back into null,
        // so a missing attachment survives the round trip.
        dest.writeString(new Gson().toJson(attachment));
        dest.writeString(entityTypeId);
        // Written last and read last, as an int rather than a string.
        dest.writeInt(featureTypeId);
    }

    /**
     * Static creator that Android looks up to rebuild tutorials and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<TutorialModel> CREATOR = new Parcelable.Creator<TutorialModel>() {
        @Override
        public TutorialModel createFromParcel(Parcel in) {
            return new TutorialModel(in);
        }

        @Override
        public TutorialModel[] newArray(int size) {
            return new TutorialModel[size];
        }
    };
}
