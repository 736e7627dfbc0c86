/*
 * Looks up the stored user session for a given site and user pair through a UserSessionRepository,
 * and clears that repository's request status on reset.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.repository.UserSessionRepository;

public class DeepLinkingViewModel extends BaseViewModel
{
	private UserSessionRepository userSessionRepository;

	public DeepLinkingViewModel(@NonNull Application application)
	{
		super(application);
		this.userSessionRepository = new UserSessionRepository();
	}

	@Override
	public void resetRequestStatus()
	{
		this.userSessionRepository.resetRequestStatus();
	}

	public LiveData<UserSession> getUserSessionLiveData(int siteId, int userId)
	{
		// Both ids are forwarded as given, with no parsing or range check here.
		return this.userSessionRepository.getUserSessionLiveData(siteId, userId);
	}
}
