package com.solvoto.devel.events;

import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;

/**
 * Posted when a book user profile field is changed. value is null for BOOLEAN and COMBO.
 */
public class UserProfileFieldUpdatedEvent {
    private final int id;
    private final String value;
    private final UserProfileConfigInputTypeEnum type;

    public UserProfileFieldUpdatedEvent(int id, String value, UserProfileConfigInputTypeEnum type) {
        this.id = id;
        this.value = value;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public UserProfileConfigInputTypeEnum getType() {
        return type;
    }
}
