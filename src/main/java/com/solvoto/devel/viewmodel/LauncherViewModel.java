/*
 * Drives start-up. It reads the current session, the user's library and the current site's
 * features and summary, and moves sessions from older storage into the session database.
 * mergeSessions copies sessions saved in shared preferences, and migrateLegacySession converts the
 * one held by LoginSessionDataManager. Only the site repository's status is exposed, while a reset
 * clears both the site and the session repositories.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.dataManagers.session.LoginSessionDataManager;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.events.LegacySessionMigratedEvent;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.model.session.UserSessionModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.LibraryRepository;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.UserSessionRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppExecutors;
import com.solvoto.devel.utils.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LauncherViewModel extends BaseViewModel
{
	private UserSessionRepository userSessionRepository;
	private LibraryRepository libraryRepository;
	private SiteRepository siteRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LauncherViewModel(@NonNull Application application)
	{
		super(application);
		this.userSessionRepository = new UserSessionRepository();
		this.libraryRepository = new LibraryRepository();
		this.siteRepository = new SiteRepository();
		this.requestStatus = this.siteRepository.getRequestStatusLiveData();
	}

	@Override
	public void resetRequestStatus()
	{
		this.userSessionRepository.resetRequestStatus();
		this.siteRepository.resetRequestStatus();
	}

	public LiveData<GroupRequestStatus> getRequestStatus()
	{
		return requestStatus;
	}

	public LiveData<UserSession> getUserSessionLiveData()
	{
		return this.userSessionRepository.getUserSessionLiveData(SharedPrefsHelper.getSessionId());
	}

	public LiveData<LibrarySummaryModel> getLibrarySummary()
	{
		return this.libraryRepository.getUserLibrary();
	}

	public LiveData<SiteFeatureListModel> getSiteFeatures()
	{
		return this.siteRepository.getSiteFeatures(Integer.parseInt(SharedPrefsHelper.getSiteId()));
	}

	public LiveData<SiteSummaryModel> getSiteSummary()
	{
		// Uses the fixed site id 123 and null for the short name, rather than the id stored in
		// preferences.
		return this.siteRepository.getSiteSummary(123, null);
	}

	public void mergeSessions()
	{
		// The work runs on the disk executor because it writes to the database, so this method
		// returns before any session is inserted.
		AppExecutors.getInstance().diskIo().execute(() ->
		{
			List<UserSessionModel> sessionList = SharedPrefsHelper.getSessionList();

			// A null list skips the loop, and an empty list inserts nothing.
			if (sessionList != null)
			{
				UserSession userSession;
				for (UserSessionModel userSessionModel : sessionList)
				{
					userSession = userSessionModel.toUserSession();

					KnowledgeApp.getDatabase().userSessionDao().insert(userSession);

					// Each session is inserted before its site summary is requested, one lookup
					// per saved session; two saved sessions for the same site request that site
					// twice.
					this.siteRepository.getSiteSummary(userSessionModel.getSiteId());
				}
			}
		});
	}

	//region **************************************************Legacy******************************************************
	public boolean isLegacySession()
	{
		LoginSessionDataManager sessionDataManager = new LoginSessionDataManager(KnowledgeApp.getContext());

		// True only when a non-empty session id is stored for the current user id;
		// TextUtils.isEmpty treats both null and "" as no legacy session.
		return !TextUtils.isEmpty(sessionDataManager.getCurrentUserSessionId(sessionDataManager.getCurrentUserId()));
	}

	public void migrateLegacySession()
	{
		LoginSessionDataManager sessionDataManager = new LoginSessionDataManager(getApplication());

		int userId = sessionDataManager.getCurrentUserId();
		String sessionId = sessionDataManager.getCurrentUserSessionId(userId);
		if (!TextUtils.isEmpty(sessionId))
		{
			// The stored login response supplies the email, server version and websocket URL; when
			// it is null, nothing is migrated and the legacy record stays in place.
			UserSessionLoginResponseModel legacySession = sessionDataManager.selectById(userId);

			if (legacySession != null) {

				UserSession userSession = this.convertLegacySession(userId, sessionId, legacySession);

				// The session is set in memory before the background write, so callers can use it
				// at once even though the database row and the event come later.
				SessionManager.getInstance().setSession(userSession);

				AppExecutors.getInstance().diskIo().execute(() ->
				{
					KnowledgeApp.getDatabase().userSessionDao().insert(userSession);

					// The legacy record is deleted only after the insert, and the event is posted
					// last, so a subscriber runs after both steps on this thread have finished.
					sessionDataManager.delete(userId);

					EventBus.getDefault().post(new LegacySessionMigratedEvent());
				});
			}
		}
	}

	private UserSession convertLegacySession(int userId, String sessionId, UserSessionLoginResponseModel legacySession)
	{
		UserSession userSession = new UserSession();
		userSession.setUserId(userId);
		userSession.setSessionId(sessionId);
		userSession.setEmail(legacySession.getEmail());
		userSession.setServerVersion(legacySession.getServerVersion());
		userSession.setWebsocketUrl(legacySession.getWebsocketUrl());
		// The site id is not read from the legacy record: multi-site builds get 2 and all others
		// get 123.
		if (AppUtils.isMultiSiteApp())
		{
			userSession.setSiteId(2);
		}
		else
		{
			userSession.setSiteId(123);
		}

		return userSession;
	}
	//endregion
}
