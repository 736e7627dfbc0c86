/*
 * Two site feature types, each tied to a fixed integer id (1 and 2) read through getId.
 */
package com.solvoto.devel.model.site;

public enum SiteFeatureTypeEnum {
    ANNOUNCEMENTS(1),
    LIBRARY_PROFILE_FIELDS(2);

    private int id;

    SiteFeatureTypeEnum(int id){
        this.id = id;
    }

    public int getId(){
        return this.id;
    }
}
