/*
 * Holds one answer to a survey question together with the answering user. The int ids and number
 * start at 0, the flag at false and the object fields at null until set. No setter validates or
 * cross-checks values, so a skipped answer can still carry a choice id, a number or text.
 */
package com.solvoto.devel.model.survey;

import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.session.UserSummaryModel;

public class SurveyAnswerModel {

	private int questionId;
	private int answerChoiceId;
	private int numberValue;
	private boolean skipped;
	private String text;
	private AttachmentModel attachment;
	private UserSummaryModel user;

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

	public AttachmentModel getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentModel attachment) {
		this.attachment = attachment;
	}

	public UserSummaryModel getUser() {
		return user;
	}

	public void setUser(UserSummaryModel user) {
		this.user = user;
	}

}
