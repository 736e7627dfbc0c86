package com.solvoto.devel.model.alert;

import com.solvoto.devel.model.search.EntityReferenceModel;

import java.util.List;

/**
 * One alert of a user. typeId is an AlertModelTypeEnum id, and the entity references hold the ids
 * (book, community, topic, user, announcement) the alert points at.
 */
public class AlertModel {
    private int id;
    private int typeId;
    private String text;
    private long dateCreated;
    private boolean read;
    private List<EntityReferenceModel> entityReferences;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getText() {
        return text;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<EntityReferenceModel> getEntityReferences() {
        return entityReferences;
    }
}
