/*
 * Holds one storage entry's id, name, numeric type id and attachment. It has getters but no
 * setters, so callers can read an item but cannot change it.
 */
package com.solvoto.devel.model.storage;

import com.solvoto.devel.model.book.AttachmentModel;

/**
 * A folder or file in storage.
 */
public class StorageItemModel {
    private int id;
    private String name;
    private int typeId;
    private AttachmentModel attachment;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public AttachmentModel getAttachment() {
        return attachment;
    }
}
