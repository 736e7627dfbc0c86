/*
 * Holds one choice of a survey question, its id and text, read-only.
 */
package com.solvoto.devel.model.survey;

public class SurveyAnswerChoiceModel {
	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
