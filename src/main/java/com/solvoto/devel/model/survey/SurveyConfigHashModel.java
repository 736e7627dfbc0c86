/*
 * Wraps one survey configuration in its data field, which only getData reads.
 */
package com.solvoto.devel.model.survey;

public class SurveyConfigHashModel {
	private SurveyConfigModel data;

	public SurveyConfigModel getData() {
		return data;
	}
}
