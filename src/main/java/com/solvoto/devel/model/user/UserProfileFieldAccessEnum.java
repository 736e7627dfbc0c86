package com.solvoto.devel.model.user;

/**
 * Visibility of a profile field.
 */
public enum UserProfileFieldAccessEnum {
    PUBLIC,
    PRIVATE;
}
