/*
 * Lists the answer kinds a survey question can take, from choices and ratings to text and media.
 */
package com.solvoto.devel.model.survey;

public enum SurveyAnswerTypeEnum {
	MULTIPLE_CHOICE,
	COMBO,
	NUMBER_RATING,
	TEXT,
	VIDEO,
	IMAGE,
	FILE
}
