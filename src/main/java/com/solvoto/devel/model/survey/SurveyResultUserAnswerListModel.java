/*
 * Carries a list of user answers plus a hasMore flag. The flag is set separately, and nothing here
 * ties it to the list's size.
 */
package com.solvoto.devel.model.survey;

import java.util.List;

public class SurveyResultUserAnswerListModel {

	private List<SurveyUserAnswerModel> userAnswers;
	private boolean hasMore;

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<SurveyUserAnswerModel> getUserAnswers() {
		return userAnswers;
	}

	public void setUserAnswers(List<SurveyUserAnswerModel> userAnswers) {
		this.userAnswers = userAnswers;
	}

}
