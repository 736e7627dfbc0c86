/*
 * Backs a screen with one SiteRepository and exposes that repository's request status along with
 * the summary of the site whose id is kept in shared preferences. The status LiveData is fetched
 * once in the constructor, so getRequestStatus returns the same object on every call, and
 * resetRequestStatus clears it through the same repository.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class AbstractViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public AbstractViewModel(@NonNull Application application)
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

	public LiveData<SiteSummary> getSiteSummaryLiveData()
	{
		// The site id is read from preferences at call time and must be a decimal integer string,
		// or Integer.parseInt throws NumberFormatException.
		return this.siteRepository.getSiteSummaryLiveData(Integer.parseInt(SharedPrefsHelper.getSiteId()));
	}
}
