/*
 * Holds one user's answer to a survey question. It has the same fields as SurveyAnswerModel but is
 * a separate class, so a change to one class is not reflected in the other. The ints start at 0,
 * the flag at false and the references at null until set, and the setters store values without
 * validation.
 */
package com.solvoto.devel.model.survey;

import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.session.UserSummaryModel;

public class SurveyUserAnswerModel {

	private int questionId;
	private int answerChoiceId;
	private int numberValue;
	private boolean skipped;
	private String text;
	private UserSummaryModel user;
	private AttachmentModel attachment;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getAnswerChoiceId() {
		return answerChoiceId;
	}

	public void setAnswerChoiceId(int answerChoiceId) {
		this.answerChoiceId = answerChoiceId;
	}

	public int getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(int numberValue) {
		this.numberValue = numberValue;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public UserSummaryModel getUser() {
		return user;
	}

	public void setUser(UserSummaryModel user) {
		this.user = user;
	}

	public AttachmentModel getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentModel attachment) {
		this.attachment = attachment;
	}

}
