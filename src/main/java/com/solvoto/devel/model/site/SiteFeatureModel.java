/*
 * Describes one site feature by a type id, two enablement ids and a title. Each accessor stores or
 * returns its field unchanged, with no mapping or range check.
 */
package com.solvoto.devel.model.site;

public class SiteFeatureModel {

    /**
     * SiteFeatureTypeEnum in this package uses ids 1 and 2, but this field is a plain int and is
     * not checked against it.
     */
    private int typeId;
    private int enablementStateId;
    private int enablementTypeId;
    private String title;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getEnablementStateId() {
        return enablementStateId;
    }

    public void setEnablementStateId(int enablementStateId) {
        this.enablementStateId = enablementStateId;
    }

    public int getEnablementTypeId() {
        return enablementTypeId;
    }

    public void setEnablementTypeId(int enablementTypeId) {
        this.enablementTypeId = enablementTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
