/*
 * Loads the model form of the current site's summary, with the site id taken from shared
 * preferences. It exposes the request status of the same SiteRepository so the caller can follow
 * and reset that load.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class HomePagingViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public HomePagingViewModel(@NonNull Application application)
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

	public LiveData<SiteSummaryModel> getSiteSummary()
	{
		// The two-argument lookup gets the parsed id and null for the short name; a stored id that
		// is not a decimal integer string makes Integer.parseInt throw NumberFormatException
		// before any request is made.
		return this.siteRepository.getSiteSummary(Integer.parseInt(SharedPrefsHelper.getSiteId()), null);
	}
}
