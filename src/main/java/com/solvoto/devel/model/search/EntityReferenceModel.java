/*
 * Points to an entity by its id and a numeric entity type id, both read-only.
 */
package com.solvoto.devel.model.search;

/**
 * Reference to an entity.
 */
public class EntityReferenceModel {
    private int entityId;
    private int entityTypeId;

    public int getEntityId() {
        return entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }
}
