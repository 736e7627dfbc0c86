/*
 * Pairs the tutorial list with a hash string; both are set and read through plain accessors with
 * no checks between them.
 */
package com.solvoto.devel.model.site;

/**
 * The tutorials with their hash.
 */
public class TutorialListHashModel {
    private String hash;
    private TutorialListModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public TutorialListModel getData() {
        return data;
    }

    public void setData(TutorialListModel data) {
        this.data = data;
    }
}
