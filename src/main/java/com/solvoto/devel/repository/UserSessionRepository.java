/*
 * Logs users in, resets passwords and updates sessions through the API, and keeps UserSession rows
 * in the database plus a session list in SharedPrefsHelper. Three request keys share the inherited
 * group status, and each async call hands its key, that group and a fresh LiveData to
 * BaseCallbackRequest. A login response is converted into a UserSession, made current in
 * SessionManager, replaces any stored row for the same site and user, is inserted, and is appended
 * to the preferences list, all on the disk executor. The listener overload of login does the same
 * after a blocking network call.
 */
package com.solvoto.devel.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.api.callback.BaseCallbackRequest;
import com.solvoto.devel.base.BaseRepository;
import com.solvoto.devel.contract.UserSessionResponseListener;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.error.APIResponse;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppExecutors;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;

import timber.log.Timber;

public class UserSessionRepository extends BaseRepository {

    public final static String REQUEST_LOGIN = "REQUEST_LOGIN";
    public final static String REQUEST_RESET_PASSWORD = "REQUEST_RESET_PASSWORD";
    public final static String REQUEST_UPDATE_SESSION = "REQUEST_UPDATE_SESSION";

    @Override
    public void setupRequestStatus() {
        requestStatus = new GroupRequestStatus(
                Arrays.asList(REQUEST_LOGIN, REQUEST_RESET_PASSWORD, REQUEST_UPDATE_SESSION)
        );
    }

    public MutableLiveData<GroupRequestStatus> getRequestStatusLiveData() {
        return requestStatusLiveData;
    }

    /**
     * Two lookups: one by session id, one by site and user, matching the keys login uses to find
     * an earlier row.
     */
    public LiveData<UserSession> getUserSessionLiveData(String sessionId) {
        return KnowledgeApp.getDatabase().userSessionDao().getUserSession(sessionId);
    }

    public LiveData<UserSession> getUserSessionLiveData(int siteId, int userId) {
        return KnowledgeApp.getDatabase().userSessionDao().getUserSession(siteId, userId);
    }

    public LiveData<List<UserSession>> getUserSessionsLiveData() {
        return KnowledgeApp.getDatabase().userSessionDao().getUserSessions();
    }

    /**
     * The delete runs on the disk executor and the caller gets no signal when it has finished.
     */
    public void removeUserSession(String sessionId) {
        AppExecutors.getInstance().diskIo().execute(() -> KnowledgeApp.getDatabase().userSessionDao().removeUserSession(sessionId));
    }

    /**
     * Reset and session update only report status and hand back the response; nothing is stored
     * locally for either.
     */
    public LiveData<APIResponse> resetPassword(@NonNull Integer siteId, @FieldMap @NonNull Map<String, String> params) {
        MutableLiveData<APIResponse> liveData = new MutableLiveData<>();

        KnowledgeApp.getApi().resetPassword(siteId, params).enqueue(new BaseCallbackRequest<>(
                REQUEST_RESET_PASSWORD,
                requestStatus,
                requestStatusLiveData,
                liveData));

        return liveData;
    }

    public LiveData<APIResponse> updateSession(@FieldMap @NonNull Map<String, String> params) {
        MutableLiveData<APIResponse> liveData = new MutableLiveData<>();

        KnowledgeApp.getApi().updateSession(params).enqueue(new BaseCallbackRequest<>(
                REQUEST_UPDATE_SESSION,
                requestStatus,
                requestStatusLiveData,
                liveData));

        return liveData;
    }

    public LiveData<UserSessionLoginResponseModel> login(@FieldMap @NonNull Map<String, String> params) {
        MutableLiveData<UserSessionLoginResponseModel> liveData = new MutableLiveData<>();

        KnowledgeApp.getApi().login(params).enqueue(new BaseCallbackRequest<>(
                REQUEST_LOGIN,
                requestStatus,
                requestStatusLiveData,
                liveData));

        // The earlier row for the same site and user is looked up first and deleted by its own
        // session id before the insert. A repeat login therefore replaces that row instead of
        // leaving both.
        liveData.observeForever(responseModel -> {
            if (responseModel != null) {
                AppExecutors.getInstance().diskIo().execute(() -> {
                    UserSession session = convertModel(responseModel);
                    UserSession existingSession =
                            KnowledgeApp.getDatabase().userSessionDao().getUserSessionData(session.getSiteId(), session.getUserId());
                    // SessionManager gets the new session before the database writes, so readers
                    // of the manager see it while the delete and insert are still running.
                    SessionManager.getInstance().setSession(session);
                    if (existingSession != null) {
                        KnowledgeApp.getDatabase().userSessionDao().removeUserSession(existingSession.getSessionId());
                    }
                    KnowledgeApp.getDatabase().userSessionDao().insert(session);
                    SharedPrefsHelper.addToSessionList(session.toUserSessionModel());
                });
            }
        });

        return liveData;
    }

    /**
     * caller.execute() blocks until the server replies, so this must run off the main thread,
     * where Android rejects network calls. Only a non-null body with no error reaches the
     * listener; a null body, an error body or an IOException (logged) leave it uncalled.
     */
    public void login(@FieldMap @NonNull Map<String, String> params, UserSessionResponseListener listener) {
        Call<UserSessionLoginResponseModel> caller = KnowledgeApp.getApi().login(params);
        UserSessionLoginResponseModel loginResponse = null;

        try {
            Response response = caller.execute();

            loginResponse = (UserSessionLoginResponseModel) response.body();

            if (loginResponse != null && loginResponse.getError() == null) {
                // Copied into an effectively final local because the lambda below cannot capture
                // loginResponse, which is assigned twice.
                UserSessionLoginResponseModel finalLoginResponse = loginResponse;
                AppExecutors.getInstance().diskIo().execute(() -> {
                    UserSession session = convertModel(finalLoginResponse);
                    UserSession existingSession =
                            KnowledgeApp.getDatabase().userSessionDao().getUserSessionData(session.getSiteId(), session.getUserId());
                    SessionManager.getInstance().setSession(session);
                    if (existingSession != null) {
                        KnowledgeApp.getDatabase().userSessionDao().removeUserSession(existingSession.getSessionId());
                    }
                    KnowledgeApp.getDatabase().userSessionDao().insert(session);
                    SharedPrefsHelper.addToSessionList(session.toUserSessionModel());
                    // The listener runs on the disk executor thread after the session is stored
                    // and listed, not on the thread that called login.
                    if(listener != null) {
                        listener.onUserSession(finalLoginResponse);
                    }
                });
            }
        } catch (IOException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * getUser() must be non-null, because its site id and user id become the session's lookup
     * keys; the other fields come straight from the response.
     */
    private UserSession convertModel(UserSessionLoginResponseModel responseModel) {
        UserSession session = new UserSession();
        session.setSiteId(responseModel.getUser().getSiteId());
        session.setUserId(responseModel.getUser().getId());
        session.setEmail(responseModel.getEmail());
        session.setServerVersion(responseModel.getServerVersion());
        session.setSessionId(responseModel.getSessionId());
        session.setWebsocketUrl(responseModel.getWebsocketUrl());
        return session;
    }
}
