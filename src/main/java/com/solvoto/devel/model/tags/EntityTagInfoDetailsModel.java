/*
 * Holds the detailed tags of an entity, read through getTags.
 */
package com.solvoto.devel.model.tags;

import java.util.List;

public class EntityTagInfoDetailsModel {
    private List<EntityTagDetailsModel> tags;

    public List<EntityTagDetailsModel> getTags() {
        return tags;
    }
}
