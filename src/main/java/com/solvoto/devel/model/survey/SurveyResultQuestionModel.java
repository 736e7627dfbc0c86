/*
 * Holds the results for one survey question: two counters, a single user answer and a list of
 * aggregate entries, all built elsewhere and stored as given.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyResultQuestionModel {

	private int questionId;
	/**
	 * The two counters are set independently, so nothing here sums the aggregate counts or checks
	 * that skippedCount stays within count.
	 */
	private int count;
	private int skippedCount;
	private SurveyUserAnswerModel userAnswer;
	private List<SurveyResultAggregateAnswerModel> aggregateAnswers;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public void setSkippedCount(int skippedCount) {
		this.skippedCount = skippedCount;
	}

	public SurveyUserAnswerModel getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(SurveyUserAnswerModel userAnswer) {
		this.userAnswer = userAnswer;
	}

	public List<SurveyResultAggregateAnswerModel> getAggregateAnswers() {
		return aggregateAnswers;
	}

	public void setAggregateAnswers(
			List<SurveyResultAggregateAnswerModel> aggregateAnswers) {
		this.aggregateAnswers = aggregateAnswers;
	}

}
