/*
 * Wraps one AssessmentProgressModel under data with a plain getter and setter, and has no hash
 * field.
 */
package com.solvoto.devel.model.assessment;

public class AssessmentProgressResponseHashModel {
    private AssessmentProgressModel data;

    public AssessmentProgressModel getData() {
        return data;
    }

    public void setData(AssessmentProgressModel data) {
        this.data = data;
    }
}
