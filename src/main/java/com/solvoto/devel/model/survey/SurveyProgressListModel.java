/*
 * Wraps a list of survey progress records, kept by reference and null until set.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyProgressListModel {

	private List<SurveyProgressHashModel> progress;

	public List<SurveyProgressHashModel> getProgress() {
		return progress;
	}

	public void setProgress(List<SurveyProgressHashModel> progress) {
		this.progress = progress;
	}

}
