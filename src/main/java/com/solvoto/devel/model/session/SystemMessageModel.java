package com.solvoto.devel.model.session;

/**
 * A message from the system to show the user before going on.
 */
public class SystemMessageModel {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
