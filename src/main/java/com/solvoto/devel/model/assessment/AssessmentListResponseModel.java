/*
 * Pairs an AssessmentConfigListHashModel with a UserAssessmentProgressListHashModel; both are null
 * until a caller or deserializer sets them.
 */
package com.solvoto.devel.model.assessment;

public class AssessmentListResponseModel {
    private AssessmentConfigListHashModel assessments;
    private UserAssessmentProgressListHashModel progress;
    public AssessmentConfigListHashModel getAssessments() {
        return assessments;
    }
    public void setAssessments(AssessmentConfigListHashModel assessments) {
        this.assessments = assessments;
    }
    public UserAssessmentProgressListHashModel getProgress() {
        return progress;
    }
    public void setProgress(UserAssessmentProgressListHashModel progress) {
        this.progress = progress;
    }
}
