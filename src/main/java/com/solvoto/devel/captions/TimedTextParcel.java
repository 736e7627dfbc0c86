/*
 * Carries one timed-text cue through an Android Parcel: four int settings plus the text as UTF-8
 * bytes and their byte count. writeToParcel and the Parcel constructor handle the fields in the
 * same order, and CREATOR rebuilds instances from that layout.
 */
package com.solvoto.devel.captions;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

class TimedTextParcel implements Parcelable {
    /**
     * Fields default to -1, or 0 for the length, until a constructor assigns them.
     */
    int settingType = -1;
    int startTimeType = -1;
    int startTime = -1;
    int dataType = -1;
    int textLength = 0;
    byte text[];

    /**
     * textLength counts encoded bytes, not characters, so "é" gives 2. On an encoding error the
     * text is null with length 0.
     */
    TimedTextParcel(int settingType, int startTimeType, int startTime, int dataType, String text) {
        this.settingType = settingType;
        this.startTimeType = startTimeType;
        this.startTime = startTime;
        this.dataType = dataType;
        try {
            this.text = text.getBytes("UTF-8");
            textLength = this.text.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.text = null;
            textLength = 0;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    TimedTextParcel(Parcel p) {
        settingType = p.readInt();
        startTimeType = p.readInt();
        startTime = p.readInt();
        dataType = p.readInt();
        textLength = p.readInt();
        text = p.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(settingType);
        dest.writeInt(startTimeType);
        dest.writeInt(startTime);
        dest.writeInt(dataType);
        dest.writeInt(textLength);
        dest.writeByteArray(text);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public TimedTextParcel createFromParcel(Parcel source) {
            return new TimedTextParcel(source);
        }

        @Override
        public TimedTextParcel[] newArray(int size) {
            return new TimedTextParcel[size];
        }
    };
}
