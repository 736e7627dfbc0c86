/*
 * Pairs a survey's progress record with its configuration in one response object; both start null
 * and the setters store the references as given.
 */
package com.solvoto.devel.model.survey;

public class AddSurveyUserAnswerResponseModel {

	private SurveyProgressHashModel progress;
	private SurveyConfigHashModel survey;
	
	public SurveyProgressHashModel getProgress() {
		return progress;
	}
	public void setProgress(SurveyProgressHashModel progress) {
		this.progress = progress;
	}
	public SurveyConfigHashModel getSurvey() {
		return survey;
	}
	public void setSurvey(SurveyConfigHashModel survey) {
		this.survey = survey;
	}
	
}
