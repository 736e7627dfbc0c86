/*
 * Maps each storage item type to a fixed integer id, which getId returns.
 */
package com.solvoto.devel.model.storage;

/**
 * Storage item types.
 */
public enum StorageTypeEnum {
    FOLDER(1),
    FILE(2);

    private final int id;

    StorageTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
