/*
 * Response wrapper carrying the single storage item returned after an add, read and written
 * through a getter and setter.
 */
package com.solvoto.devel.model.storage;

public class AddStorageItemResponseModel {

    private StorageItemModel item;

    public StorageItemModel getItem() {
        return item;
    }

    public void setItem(StorageItemModel item) {
        this.item = item;
    }
}
