package com.solvoto.devel.model.user;

/**
 * Sharing states of a profile field value.
 */
public enum UserProfileFieldSharedStatusEnum {
    NONE(0),
    REQUESTED(1),
    SHARED(2);

    private final int id;

    UserProfileFieldSharedStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
