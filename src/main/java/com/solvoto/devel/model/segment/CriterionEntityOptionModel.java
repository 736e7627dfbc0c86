/*
 * An option for a criterion entity, with an id, a type id and a label; it can hold nested options
 * of its own type, forming a tree.
 */
package com.solvoto.devel.model.segment;

import java.util.List;

public class CriterionEntityOptionModel {
    private int id;
    private int typeId;
    private String label;
    /**
     * Child options; nothing here limits how deep the nesting goes.
     */
    private List<CriterionEntityOptionModel> options;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<CriterionEntityOptionModel> getOptions() {
        return options;
    }
}
