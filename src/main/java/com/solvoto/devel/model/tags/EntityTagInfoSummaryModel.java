/*
 * Summarizes the tags of one entity, named by entity id and entity type id, and whether tagging is
 * allowed. Only canTag and tags have setters, so those two can change after loading while the ids
 * stay as read.
 */
package com.solvoto.devel.model.tags;

import java.util.List;

public class EntityTagInfoSummaryModel {
    private int entityId;
    private int entityTypeId;
    private boolean canTag;
    private List<EntityTagSummaryModel> tags;

    public int getEntityId() {
        return entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public boolean isCanTag() {
        return canTag;
    }

    /**
     * Lets a caller override the permission after loading, for example to false for a user who may
     * not tag.
     */
    public void setCanTag(boolean canTag) {
        this.canTag = canTag;
    }

    public List<EntityTagSummaryModel> getTags() {
        return tags;
    }

    public void setTags(List<EntityTagSummaryModel> tags) {
        this.tags = tags;
    }
}
