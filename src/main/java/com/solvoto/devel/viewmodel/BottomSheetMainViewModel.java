/*
 * Lists the stored user sessions and removes one by id, both through a single
 * UserSessionRepository, and it keeps no request status of its own.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.repository.UserSessionRepository;

import java.util.List;

public class BottomSheetMainViewModel extends BaseViewModel
{
	private UserSessionRepository userSessionRepository;

	public BottomSheetMainViewModel(@NonNull Application application)
	{
		super(application);
		this.userSessionRepository = new UserSessionRepository();
	}

	@Override
	public void resetRequestStatus()
	{
		//no request status to reset
	}

	public LiveData<List<UserSession>> getUserSessionsLiveData()
	{
		return this.userSessionRepository.getUserSessionsLiveData();
	}

	/**
	 * The session id is handed on as given, with no null or empty check in this method.
	 */
	public void removeUserSession(String sessionId)
	{
		this.userSessionRepository.removeUserSession(sessionId);
	}
}
