/*
 * Names two assessment kinds by id; the ids start at 2, not at 0 or 1.
 */
package com.solvoto.devel.model.assessment;

public enum AssessmentTypeEnum {

    ASSESSMENT(2),
    CERTIFICATION(3);

    private int id;

    AssessmentTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
