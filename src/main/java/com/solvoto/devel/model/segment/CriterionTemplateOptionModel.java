/*
 * A labelled choice for a template input; value is an untyped Object, so it can hold any kind of
 * value.
 */
package com.solvoto.devel.model.segment;

public class CriterionTemplateOptionModel {
    private String label;
    private Object value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Object getValue() {
        return value;
    }
}
