/*
 * Names two alert categories, each tied to a fixed integer id that getId returns.
 */
package com.solvoto.devel.model.alert;

public enum AlertCategoryEnum {
    MESSAGE(0),
    EVENT(1);

    private int id;

    AlertCategoryEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
