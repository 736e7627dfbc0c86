/*
 * Bundles one assessment's config summary hash model with its progress hash model; both fields are
 * null until set, and the getters return the stored references themselves.
 */
package com.solvoto.devel.model.assessment;

public class AssessmentResponseModel {
    private AssessmentConfigSummaryResponseHashModel config;
    private AssessmentProgressResponseHashModel progress;
    public AssessmentConfigSummaryResponseHashModel getConfig() {
        return config;
    }
    public void setConfig(AssessmentConfigSummaryResponseHashModel config) {
        this.config = config;
    }
    public AssessmentProgressResponseHashModel getProgress() {
        return progress;
    }
    public void setProgress(AssessmentProgressResponseHashModel progress) {
        this.progress = progress;
    }
}
