/*
 * One page of a storage listing: the items, their parent folder and a flag for further results.
 * All fields are stored and returned as-is, with no copy of the list.
 */
package com.solvoto.devel.model.storage;

import java.util.List;

public class StorageItemListModel {
    /**
     * Defaults to false; only the value set by the caller or the deserializer marks that more
     * items exist.
     */
    private boolean hasMore;
    private StorageItemModel parentFolder;
    private List<StorageItemModel> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public StorageItemModel getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(StorageItemModel parentFolder) {
        this.parentFolder = parentFolder;
    }

    public List<StorageItemModel> getItems() {
        return items;
    }

    public void setItems(List<StorageItemModel> items) {
        this.items = items;
    }
}
