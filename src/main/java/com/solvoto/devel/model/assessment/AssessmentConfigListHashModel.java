/*
 * Pairs a hash string with an AssessmentConfigListModel behind plain getters and setters. Neither
 * field is checked, so either may be null.
 */
package com.solvoto.devel.model.assessment;

public class AssessmentConfigListHashModel {
    private String hash;
    private AssessmentConfigListModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public AssessmentConfigListModel getData() {
        return data;
    }

    public void setData(AssessmentConfigListModel data) {
        this.data = data;
    }
}
