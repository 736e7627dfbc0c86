/*
 * Finds a site by its short name rather than its id and returns the model form of the summary. It
 * also exposes the request status of the same SiteRepository for observing and resetting that
 * lookup.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class LoginSiteViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LoginSiteViewModel(@NonNull Application application)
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

	public LiveData<SiteSummaryModel> getSiteSummary(@NonNull String shortName)
	{
		// Null fills the id position of the two-argument lookup, the mirror of
		// HomePagingViewModel, which passes an id and null for the short name.
		return this.siteRepository.getSiteSummary(null, shortName);
	}
}
