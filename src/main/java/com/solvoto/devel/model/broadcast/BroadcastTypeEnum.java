/*
 * Two broadcast kinds, each with a numeric id and a label; @SerializedName makes Gson read and
 * write them as the strings "1" and "2".
 */
package com.solvoto.devel.model.broadcast;

import com.google.gson.annotations.SerializedName;

public enum BroadcastTypeEnum {

    @SerializedName("1") LIVE_STREAM(1, "LIVE_STREAM"),
    @SerializedName("2") VIDEO_CALL(2, "VIDEO_CALL");

    private int id;
    private String label;

    BroadcastTypeEnum(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public static BroadcastTypeEnum findById(int id) {
        for (BroadcastTypeEnum bte : BroadcastTypeEnum.values()) {
            if (bte.getId() == id) {
                return bte;
            }
        }
        // Unknown ids fall back to LIVE_STREAM rather than null, so findById(7) returns
        // LIVE_STREAM.
        return LIVE_STREAM;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

}
