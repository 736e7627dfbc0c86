/*
 * Looks up a site summary by numeric id through one SiteRepository and shares that repository's
 * request status, captured when the view model is built, so a screen can observe and reset it.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class LoginSignupSurveyViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LoginSignupSurveyViewModel(@NonNull Application application)
	{
		super(application);
		this.siteRepository = new SiteRepository();
		this.requestStatus = this.siteRepository.getRequestStatusLiveData();
	}

	@Override
	public void resetRequestStatus()
	{
		this.siteRepository.resetRequestStatus();
	}

	public LiveData<GroupRequestStatus> getRequestStatus()
	{
		return this.requestStatus;
	}

	public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId)
	{
		// Forwards the id unchanged, so 0 or a negative id reaches the repository as given.
		return siteRepository.getSiteSummaryLiveData(siteId);
	}

}
