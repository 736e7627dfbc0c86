/*
 * Six call states, each with a numeric id from 1 to 6 that matches its @SerializedName string, and
 * a label equal to its constant name.
 */
package com.solvoto.devel.model.call;

import com.google.gson.annotations.SerializedName;

public enum CallStatusEnum {

    @SerializedName("1") PENDING(1, "PENDING"),
    @SerializedName("2") WAITING(2, "WAITING"),
    @SerializedName("3") ACTIVE(3, "ACTIVE"),
    @SerializedName("4") CANCELLED(4, "CANCELLED"),
    @SerializedName("5") DECLINED(5, "DECLINED"),
    @SerializedName("6") ENDED(6, "ENDED");

    private int id;
    private String label;

    CallStatusEnum(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public static CallStatusEnum findById(int id) {
        for (CallStatusEnum cse : CallStatusEnum.values()) {
            if (cse.getId() == id) {
                return cse;
            }
        }
        // Unlike BroadcastTypeEnum.findById, an unknown id returns null, so findById(0) gives null
        // and callers must check before use.
        return null;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
