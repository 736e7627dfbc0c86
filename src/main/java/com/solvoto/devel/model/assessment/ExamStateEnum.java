/*
 * Lists five exam states with ids 0 to 4 and converts an id to its state.
 */
package com.solvoto.devel.model.assessment;

public enum ExamStateEnum {

    NONE(0),
    IN_PROGRESS(1),
    FAILED(2),
    SUCCEEDED(3),
    GRADING(4);

    private int id;

    ExamStateEnum(int id) {
        this.id = id;
    }

    public static ExamStateEnum findById(int id) {
        for (ExamStateEnum ese : ExamStateEnum.values()) {
            if (ese.getId() == id) {
                return ese;
            }
        }
        // An id outside 0 to 4 resolves to NONE rather than null.
        return ExamStateEnum.NONE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
