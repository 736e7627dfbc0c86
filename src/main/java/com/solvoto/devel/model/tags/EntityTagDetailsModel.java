/*
 * Describes one tag on an entity: its id, its label and its numeric type id. Its options are seen
 * from the current user's side, each with tagged and untag flags.
 */
package com.solvoto.devel.model.tags;

import java.util.List;

public class EntityTagDetailsModel {
    private int id;
    private String label;
    private int typeId;
    private List<EntityTagOptionDetailsModel> options;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<EntityTagOptionDetailsModel> getOptions() {
        return options;
    }
}
