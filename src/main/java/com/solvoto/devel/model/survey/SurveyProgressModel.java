/*
 * Records progress on the survey named by surveyId: whether it was submitted and the answers held
 * so far.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyProgressModel {
	private int surveyId;
	private boolean submitted;
	private List<SurveyAnswerModel> answers;

	public int getSurveyId() {
		return surveyId;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public List<SurveyAnswerModel> getAnswers() {
		return answers;
	}
}
