package com.solvoto.devel.captions;

import android.os.Parcel;

import java.nio.charset.Charset;

/**
 * One timed-text cue, read back from the Parcel that TimedTextParcel wrote.
 */
public class TimedText {

    private final String text;

    TimedText(Parcel parcel) {
        // The parcel is read from its start, whatever position the writer left it at.
        parcel.setDataPosition(0);
        TimedTextParcel cue = new TimedTextParcel(parcel);
        text = cue.text == null ? null : new String(cue.text, Charset.forName("UTF-8"));
    }

    public String getText() {
        return text;
    }
}
