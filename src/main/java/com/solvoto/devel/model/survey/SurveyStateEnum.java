/*
 * Lists the publication states that SurveyConfigModel.getState can report.
 */
package com.solvoto.devel.model.survey;

public enum SurveyStateEnum {
	PUBLISHED,
	UNPUBLISHED,
	DRAFT
}
