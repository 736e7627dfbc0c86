/*
 * Backs the password step of log-in: a site summary comes from a SiteRepository, and the log-in
 * itself goes to a UserSessionRepository as a parameter map. The exposed request status and the
 * reset both concern the site repository only, so the progress of the log-in call is followed
 * through the LiveData that login returns.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.model.session.PlatformType;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.UserSessionRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginPasswordViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private UserSessionRepository userSessionRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LoginPasswordViewModel(@NonNull Application application)
	{
		super(application);
		this.siteRepository = new SiteRepository();
		this.userSessionRepository = new UserSessionRepository();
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

	/**
	 * The account screen's log-in, with the messaging token the password screen already has.
	 */
	public LiveData<UserSessionLoginResponseModel> login(int siteId, @NonNull String email, @NonNull String password,
														 String deviceMessagingToken)
	{
		// The map holds the same keys as LoginAccountViewModel.login plus deviceMessagingToken;
		// that token has no @NonNull mark, and a null value is kept in the HashMap as a null
		// entry.
		Map<String, String> params = new HashMap<>();
		params.put("siteId", String.valueOf(siteId));
		params.put("email", email);
		params.put("password", password);
		params.put("clientVersion", "9.24");
		params.put("platform", String.valueOf(PlatformType.ANDROID));
		params.put("osVersion", Utils.getOSVersion());
		params.put("deviceUid", Utils.getDeviceUId(getApplication()));
		params.put("deviceMessagingToken", deviceMessagingToken);

		return this.userSessionRepository.login(params);
	}
}
