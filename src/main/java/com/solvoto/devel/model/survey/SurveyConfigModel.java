/*
 * Describes one survey as read-only data. It holds an id, a title, a list of questions, completion
 * text and a state, plus flags for retakes, viewing results and anonymous recording.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyConfigModel {
	private int id;
	private String title;
	private List<SurveyQuestionModel> questions;
	private String completionText;
	private boolean allowRetake;
	private boolean allowResultsToBeViewed;
	private boolean recordAnonymously;
	/**
	 * Reference field: it is null until set, and a switch over a null enum throws
	 * NullPointerException.
	 */
	private SurveyStateEnum state;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<SurveyQuestionModel> getQuestions() {
		return questions;
	}

	public String getCompletionText() {
		return completionText;
	}

	public boolean isAllowRetake() {
		return allowRetake;
	}

	public boolean isAllowResultsToBeViewed() {
		return allowResultsToBeViewed;
	}

	public boolean isRecordAnonymously() {
		return recordAnonymously;
	}

	public SurveyStateEnum getState() {
		return state;
	}
}
