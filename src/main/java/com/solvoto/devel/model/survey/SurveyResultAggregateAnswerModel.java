/*
 * Holds one aggregate entry of survey results: an answer-choice id, a number value and a count.
 * All three are ints that start at 0 and are only ever set from outside.
 */
package com.solvoto.devel.model.survey;

public class SurveyResultAggregateAnswerModel {

	private int answerChoiceId;
	private int count;
	private int numberValue;
	
	public int getAnswerChoiceId() {
		return answerChoiceId;
	}
	public void setAnswerChoiceId(int answerChoiceId) {
		this.answerChoiceId = answerChoiceId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(int numberValue) {
		this.numberValue = numberValue;
	}
	
}
