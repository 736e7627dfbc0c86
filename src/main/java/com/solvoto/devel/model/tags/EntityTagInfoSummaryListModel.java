/*
 * Wraps tag summaries in a concrete ArrayList, so callers must pass an ArrayList rather than any
 * List. The list is kept by reference.
 */
package com.solvoto.devel.model.tags;

import java.util.ArrayList;

public class EntityTagInfoSummaryListModel {

    private ArrayList<EntityTagInfoSummaryModel> tagInfoList;

    public ArrayList<EntityTagInfoSummaryModel> getTagInfoList() {
        return tagInfoList;
    }

    public void setTagInfoList(ArrayList<EntityTagInfoSummaryModel> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

}
