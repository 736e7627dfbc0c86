/*
 * Wraps a list of survey configurations, kept by reference and null until set.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyConfigListModel {

	private List<SurveyConfigHashModel> surveys;

	public List<SurveyConfigHashModel> getSurveys() {
		return surveys;
	}

	public void setSurveys(List<SurveyConfigHashModel> surveys) {
		this.surveys = surveys;
	}

}
