/*
 * Pairs a hash string with an AssessmentProgressListModel under data. The setters store whatever
 * they are given without checks, null included.
 */
package com.solvoto.devel.model.assessment;

public class UserAssessmentProgressListHashModel {
    private String hash;
    private AssessmentProgressListModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public AssessmentProgressListModel getData() {
        return data;
    }

    public void setData(AssessmentProgressListModel data) {
        this.data = data;
    }
}
