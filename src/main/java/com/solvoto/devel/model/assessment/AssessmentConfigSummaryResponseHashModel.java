/*
 * Wraps one AssessmentConfigModel under data, with a getter only.
 */
package com.solvoto.devel.model.assessment;

public class AssessmentConfigSummaryResponseHashModel {
    private AssessmentConfigModel data;

    public AssessmentConfigModel getData() {
        return data;
    }
}
