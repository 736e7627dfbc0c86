/*
 * Lists the three answer types a question can take, each with a fixed id, and maps an id back to
 * its constant.
 */
package com.solvoto.devel.model.assessment;

public enum AssessmentAnswerTypeEnum {

    MULTIPLE_CHOICE(1),
    VIDEO(2),
    LONG_TEXT(3);

    private final int id;

    AssessmentAnswerTypeEnum(int id){
        this.id = id;
    }

    public static AssessmentAnswerTypeEnum findById(int id) {
        for (AssessmentAnswerTypeEnum aate : AssessmentAnswerTypeEnum.values()) {
            if (aate.id == id) {
                return aate;
            }
        }
        // Unmatched ids, for example 0 or 4, become MULTIPLE_CHOICE instead of null.
        return AssessmentAnswerTypeEnum.MULTIPLE_CHOICE;
    }

    public int getId() {
        return id;
    }
}
