/*
 * Describes how one profile field is set up: id, name, input type, whether it is required,
 * description, default value, options and visibility. The options are id and value pairs of the
 * kind used for combo fields. All fields are read-only.
 */
package com.solvoto.devel.model.user;

import java.util.List;

/**
 * Configuration of a book user profile field.
 */
public class UserProfileFieldConfigModel {
    private int id;
    private String name;
    private UserProfileConfigInputTypeEnum type;
    private boolean required;
    private String description;
    /**
     * Held as a String whatever the input type, so INTEGER, DATE or BOOLEAN defaults must be
     * parsed by the reader.
     */
    private String defaultValue;
    private List<UserProfileSimpleField> options;
    /**
     * PUBLIC or PRIVATE, or null when unset.
     */
    private UserProfileFieldAccessEnum visibility;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserProfileConfigInputTypeEnum getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<UserProfileSimpleField> getOptions() {
        return options;
    }

    public UserProfileFieldAccessEnum getVisibility() {
        return visibility;
    }
}
