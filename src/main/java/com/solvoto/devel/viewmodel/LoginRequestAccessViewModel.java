/*
 * Reads two things about one site from a SiteRepository, its summary and its registration, both as
 * LiveData keyed by the same numeric id. It also exposes and resets that repository's request
 * status.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteRegistration;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class LoginRequestAccessViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LoginRequestAccessViewModel(@NonNull Application application)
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
		return requestStatus;
	}

	public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId)
	{
		return this.siteRepository.getSiteSummaryLiveData(siteId);
	}

	public LiveData<SiteRegistration> getSiteRegistrationLiveData(int siteId)
	{
		// Returns the database-model SiteRegistration, not the RegistrationConfigModel that
		// LoginAccountViewModel requests through getSiteRegistration.
		return this.siteRepository.getSiteRegistrationLiveData(siteId);
	}
}
