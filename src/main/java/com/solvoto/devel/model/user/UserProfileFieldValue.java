package com.solvoto.devel.model.user;

/**
 * A user's value for a profile field. A number read from JSON is a Double.
 */
public class UserProfileFieldValue {
    private int fieldId;
    private Object value;
    private UserProfileFieldSharedStatusEnum sharedStatus;

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public UserProfileFieldSharedStatusEnum getSharedStatus() {
        return sharedStatus;
    }
}
