/*
 * Holds the ordered list of user profile section configs as a concrete ArrayList, kept by
 * reference and null until set.
 */
package com.solvoto.devel.model.user;

import com.solvoto.devel.model.book.UserProfileSectionConfigModel;

import java.util.ArrayList;

public class BookUserProfileConfigModel {
    private ArrayList<UserProfileSectionConfigModel> sections;

    public ArrayList<UserProfileSectionConfigModel> getSections() {
        return sections;
    }

    public void setSections(ArrayList<UserProfileSectionConfigModel> sections) {
        this.sections = sections;
    }
}
