/*
 * Wraps one survey progress in its data field, which only getData reads.
 */
package com.solvoto.devel.model.survey;

public class SurveyProgressHashModel {
	private SurveyProgressModel data;

	public SurveyProgressModel getData() {
		return data;
	}
}
