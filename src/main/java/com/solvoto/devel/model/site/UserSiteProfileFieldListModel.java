/*
 * Holds a list of user site profile fields, stored and returned as-is through a getter and setter.
 */
package com.solvoto.devel.model.site;

import java.util.List;

public class UserSiteProfileFieldListModel {
    private List<UserSiteProfileFieldModel> fields;

    public List<UserSiteProfileFieldModel> getFields() {
        return fields;
    }

    public void setFields(List<UserSiteProfileFieldModel> fields) {
        this.fields = fields;
    }
}
