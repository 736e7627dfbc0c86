/*
 * Maps each profile field input type to a fixed integer id from 1 to 7, in declaration order,
 * which getId returns.
 */
package com.solvoto.devel.model.user;

/**
 * Input types of profile fields.
 */
public enum UserProfileConfigInputTypeEnum {
    TEXT_FIELD(1),
    TEXT_AREA(2),
    INTEGER(3),
    DATE(4),
    BOOLEAN(5),
    COMBO(6),
    MULTI_COMBO(7);

    private final int id;

    UserProfileConfigInputTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
