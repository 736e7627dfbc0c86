/*
 * Mutable holder for one survey answer call: the session plus site, user, book, survey and
 * question ids, and the answer parts that type selects among. Every setter stores its argument as
 * given and every getter returns it, with no checks in between.
 */
package com.solvoto.devel.communication.site;

import com.solvoto.devel.model.survey.SurveyAnswerTypeEnum;

/**
 * One survey answer. type picks the part sent: answerChoiceId, value, text or the file at
 * answerAttachment; a null type sends the question as skipped.
 */
public class SurveyAnswerRequest {
	/**
	 * Null until set; nothing here rejects an empty or blank session string.
	 */
	private String sessionId;
	private int siteId;
	private int userId;
	private int bookId;
	private int surveyId;
	private int questionId;
	/**
	 * An enum reference, so it can hold null. A switch on a null type throws NullPointerException.
	 */
	private SurveyAnswerTypeEnum type;
	/**
	 * answerChoiceId and value are primitive ints, so an unset choice id or value reads as 0
	 * rather than null.
	 */
	private int answerChoiceId;
	private int value;
	private String text;
	private String answerAttachment;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public SurveyAnswerTypeEnum getType() {
		return type;
	}

	public void setType(SurveyAnswerTypeEnum type) {
		this.type = type;
	}

	public int getAnswerChoiceId() {
		return answerChoiceId;
	}

	public void setAnswerChoiceId(int answerChoiceId) {
		this.answerChoiceId = answerChoiceId;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAnswerAttachment() {
		return answerAttachment;
	}

	public void setAnswerAttachment(String answerAttachment) {
		this.answerAttachment = answerAttachment;
	}
}
