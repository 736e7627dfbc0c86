/*
 * Wraps a list of assessment progress hash models, stored under progressList and null until a
 * setter or deserializer fills it.
 */
package com.solvoto.devel.model.assessment;

import java.util.List;

public class AssessmentProgressListModel {
    private List<AssessmentProgressResponseHashModel> progressList;

    public List<AssessmentProgressResponseHashModel> getProgressList() {
        return progressList;
    }

    public void setProgressList(List<AssessmentProgressResponseHashModel> progressList) {
        this.progressList = progressList;
    }

}
