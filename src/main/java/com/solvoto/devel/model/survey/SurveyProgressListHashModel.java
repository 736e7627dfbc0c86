/*
 * Pairs a survey progress list with a hash. The hash can be set but not read back here, and the
 * data can be both set and read.
 */
package com.solvoto.devel.model.survey;

public class SurveyProgressListHashModel {
	private String hash;
	private SurveyProgressListModel data;

	public void setHash(String hash) {
		this.hash = hash;
	}

	public SurveyProgressListModel getData() {
		return data;
	}

	public void setData(SurveyProgressListModel data) {
		this.data = data;
	}
}
