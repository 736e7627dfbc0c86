package com.solvoto.devel.model.segment;

/**
 * One user of a segment, as listed without identifying details.
 */
public class UserSemiAnonymousSummaryModel {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
