/*
 * Supplies a site summary by numeric id through one SiteRepository and clears that repository's
 * request status on reset; unlike its sibling view models, it does not expose the status LiveData
 * itself.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.repository.SiteRepository;

public class EULAViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;

	public EULAViewModel(@NonNull Application application)
	{
		super(application);
		this.siteRepository = new SiteRepository();
	}
	@Override
	public void resetRequestStatus()
	{
		this.siteRepository.resetRequestStatus();
	}

	public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId)
	{
		return this.siteRepository.getSiteSummaryLiveData(siteId);
	}
}
