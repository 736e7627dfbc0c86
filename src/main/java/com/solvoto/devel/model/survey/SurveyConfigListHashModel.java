/*
 * Pairs a survey config list with a hash. The hash has a setter but no getter, while the data can
 * be both set and read.
 */
package com.solvoto.devel.model.survey;

public class SurveyConfigListHashModel {
	private String hash;
	private SurveyConfigListModel data;

	public void setHash(String hash) {
		this.hash = hash;
	}

	public SurveyConfigListModel getData() {
		return data;
	}

	public void setData(SurveyConfigListModel data) {
		this.data = data;
	}
}
