/*
 * Holds per-question survey results as a list of question models, kept by reference and null until
 * set.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyResultModel {

	private List<SurveyResultQuestionModel> questions;

	public List<SurveyResultQuestionModel> getQuestions() {
		return questions;
	}

	public void setQuestions(List<SurveyResultQuestionModel> questions) {
		this.questions = questions;
	}

}
