/*
 * One section of a profile configuration: a header text plus a list of field configurations, both
 * read-only; the list is returned as held, not copied.
 */
package com.solvoto.devel.model.book;

import com.solvoto.devel.model.user.UserProfileFieldConfigModel;

import java.util.List;

/**
 * A section of the book user profile configuration.
 */
public class UserProfileSectionConfigModel
{
    private String header;
    private List<UserProfileFieldConfigModel> fields;

    public String getHeader()
    {
        return header;
    }

    public List<UserProfileFieldConfigModel> getFields()
    {
        return fields;
    }
}
