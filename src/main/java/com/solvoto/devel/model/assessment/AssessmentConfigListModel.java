/*
 * Carries a list of assessment config summary hash models under the assessments property; the list
 * is null until set.
 */
package com.solvoto.devel.model.assessment;

import java.util.List;

public class AssessmentConfigListModel {
    private List<AssessmentConfigSummaryResponseHashModel> assessments;

    public List<AssessmentConfigSummaryResponseHashModel> getAssessments() {
        return assessments;
    }
    public void setAssessments(List<AssessmentConfigSummaryResponseHashModel> assessments) {
        this.assessments = assessments;
    }
}
