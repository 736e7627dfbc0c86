package com.solvoto.devel.model.tags;

/**
 * A tag option as seen by the current user: whether it is tagged, by whom, and whether they
 * may untag it.
 */
public class EntityTagOptionDetailsModel extends TagOptionModel {
    private int id;
    private boolean tagged;
    private boolean canUntag;
    private String taggedByUserDisplayName;

    public int getId() {
        return id;
    }

    public boolean isTagged() {
        return tagged;
    }

    public boolean isCanUntag() {
        return canUntag;
    }

    public String getTaggedByUserDisplayName() {
        return taggedByUserDisplayName;
    }
}
