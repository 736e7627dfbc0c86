/*
 * Describes one survey question: its id, its text, a video attachment, the answer type it expects,
 * its answer choices and whether an answer is required. Getters are the only way to read these
 * fields.
 */
package com.solvoto.devel.model.survey;

import com.solvoto.devel.model.book.AttachmentModel;

import java.util.List;

public class SurveyQuestionModel {
	private int id;
	private String text;
	private AttachmentModel video;
	/**
	 * Null until set, and switching on a null enum throws NullPointerException, so check it first.
	 */
	private SurveyAnswerTypeEnum answerType;
	private List<SurveyAnswerChoiceModel> answerChoices;
	private boolean required;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public AttachmentModel getVideo() {
		return video;
	}

	public SurveyAnswerTypeEnum getAnswerType() {
		return answerType;
	}

	public List<SurveyAnswerChoiceModel> getAnswerChoices() {
		return answerChoices;
	}

	public boolean isRequired() {
		return required;
	}
}
