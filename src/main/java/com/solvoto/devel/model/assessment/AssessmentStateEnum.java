/*
 * Names the draft, published and unpublished assessment states, with ids 0 to 2.
 */
package com.solvoto.devel.model.assessment;

public enum AssessmentStateEnum {

    DRAFT(0),
    PUBLISHED(1),
    UNPUBLISHED(2);

    private int id;

    AssessmentStateEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
