/*
 * Summarizes one tag by label and numeric type id. Its options are plain TagOptionModel values
 * without the tagged and untag fields of the details model.
 */
package com.solvoto.devel.model.tags;

import java.util.List;

public class EntityTagSummaryModel {
    private String label;
    private int typeId;
    private List<TagOptionModel> options;

    public String getLabel() {
        return label;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<TagOptionModel> getOptions() {
        return options;
    }
}
