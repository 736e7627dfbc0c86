/*
 * Backs the account log-in flow with three repositories, one each for sites, user sessions and
 * libraries, and exposes one request-status LiveData per repository so each kind of request can be
 * followed separately. The login, password-reset and session-update calls build string parameter
 * maps for the session repository. Site features, registration and summary come from the site
 * repository, and the user's library from the library repository. resetRequestStatus clears all
 * three statuses together.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.error.APIResponse;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.session.PlatformType;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.model.site.RegistrationConfigModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.repository.LibraryRepository;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.UserSessionRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginAccountViewModel extends BaseViewModel
{
	private SiteRepository siteRepository;
	private UserSessionRepository userSessionRepository;
	private LibraryRepository libraryRepository;
	/**
	 * Each status is captured once in the constructor, so repeated getter calls return the same
	 * LiveData object.
	 */
	private LiveData<GroupRequestStatus> siteRequestStatus;
	private LiveData<GroupRequestStatus> sessionRequestStatus;
	private LiveData<GroupRequestStatus> libraryRequestStatus;

	public LoginAccountViewModel(@NonNull Application application)
	{
		super(application);
		this.siteRepository = new SiteRepository();
		this.userSessionRepository = new UserSessionRepository();
		this.libraryRepository = new LibraryRepository();
		this.siteRequestStatus = this.siteRepository.getRequestStatusLiveData();
		this.sessionRequestStatus = this.userSessionRepository.getRequestStatusLiveData();
		this.libraryRequestStatus = this.libraryRepository.getRequestStatusLiveData();
	}

	@Override
	public void resetRequestStatus()
	{
		this.siteRepository.resetRequestStatus();
		this.userSessionRepository.resetRequestStatus();
		this.libraryRepository.resetRequestStatus();
	}

	public LiveData<GroupRequestStatus> getSiteRequestStatus()
	{
		return this.siteRequestStatus;
	}

	public LiveData<GroupRequestStatus> getSessionRequestStatus()
	{
		return this.sessionRequestStatus;
	}

	public LiveData<GroupRequestStatus> getLibraryRequestStatus()
	{
		return this.libraryRequestStatus;
	}

	public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId)
	{
		return this.siteRepository.getSiteSummaryLiveData(siteId);
	}

	public LiveData<RegistrationConfigModel> getSiteRegistration(int siteId)
	{
		return this.siteRepository.getSiteRegistration(siteId);
	}

	public LiveData<UserSessionLoginResponseModel> login(int siteId, @NonNull String email, @NonNull String password)
	{
		// Every value is a string: the site id goes through String.valueOf, so site 5 is sent as
		// "5", and the platform enum is sent in its toString form.
		Map<String, String> params = new HashMap<>();
		params.put("siteId", String.valueOf(siteId));
		params.put("email", email);
		params.put("password", password);
		// The client version is a fixed literal, not read from the build or the package manager.
		params.put("clientVersion", "9.24");
		params.put("platform", String.valueOf(PlatformType.ANDROID));
		params.put("osVersion", Utils.getOSVersion());
		// The stable device id is sent, so every login from one device sends the same value.
		params.put("deviceUid", Utils.getDeviceUId(getApplication()));

		return this.userSessionRepository.login(params);
	}

	public LiveData<APIResponse> resetPassword(int siteId, @NonNull String email)
	{
		Map<String, String> params = new HashMap<>();
		// The map carries only the email; the site id travels to the repository as a separate
		// argument.
		params.put("email", email);

		return this.userSessionRepository.resetPassword(siteId, params);
	}

	public LiveData<APIResponse> updateSession(@NonNull String deviceMessagingToken)
	{
		Map<String, String> params = new HashMap<>();
		// A session must already be set on SessionManager, since its session id is read here to
		// name the session being updated.
		params.put("sessionId", SessionManager.getInstance().getSession().getSessionId());
		params.put("deviceMessagingToken", deviceMessagingToken);

		return this.userSessionRepository.updateSession(params);
	}

	public LiveData<LibrarySummaryModel> getUsersLibrary()
	{
		return this.libraryRepository.getUserLibrary();
	}

	public LiveData<SiteFeatureListModel> getSiteFeatures(int siteId)
	{
		return this.siteRepository.getSiteFeatures(siteId);
	}
}
