/*
 * Retrofit callback that mirrors one request's progress into shared LiveData. It writes LOADING as
 * soon as it is built, then either SUCCESS with the body or ERROR with a message, under its own
 * request key in a GroupRequestStatus. Several callbacks can share one GroupRequestStatus and one
 * status LiveData: each updates only its own key and then republishes the whole group. All writes
 * go through MutableLiveData.setValue, so construction and both callbacks must run on the main
 * thread. Some failure types also open screens, such as the API error screen for an
 * APIErrorException and the login screen for an InvalidSessionException.
 */
package com.solvoto.devel.api.callback;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Log;

import com.solvoto.devel.activity.error.APIErrorActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.api.exception.APIErrorException;
import com.solvoto.devel.api.exception.InvalidSessionException;
import com.solvoto.devel.api.exception.NoConnectivityException;
import com.solvoto.devel.api.response.ErrorResponse;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.repository.common.RequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BaseCallbackRequest<T> implements Callback<T> {
    private String requestKey;
    private GroupRequestStatus requestStatus;
    private MutableLiveData<GroupRequestStatus> requestStatusLiveData;
    /**
     * Receives the body on success and is left untouched on every error path.
     */
    private MutableLiveData<T> responseData;

    public BaseCallbackRequest(String requestKey,
                               GroupRequestStatus requestStatus,
                               MutableLiveData<GroupRequestStatus> requestStatusLiveData,
                               MutableLiveData<T> responseData) {
        this.requestKey = requestKey;
        this.requestStatus = requestStatus;
        this.requestStatusLiveData = requestStatusLiveData;
        this.responseData = responseData;
        // LOADING is published at construction, so create the callback just before the call is
        // enqueued.
        setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.LOADING);
    }

    private static void setRequestStatus(String requestKey, GroupRequestStatus requestStatus,
                                         MutableLiveData<GroupRequestStatus> requestStatusLiveData,
                                         RequestStatus.Status status) {
        setRequestStatus(requestKey, requestStatus, requestStatusLiveData, status, null);
    }

    private static void setRequestStatus(String requestKey, GroupRequestStatus requestStatus,
                                         MutableLiveData<GroupRequestStatus> requestStatusLiveData,
                                         String errorMessage) {
        setRequestStatus(requestKey, requestStatus, requestStatusLiveData, null, errorMessage);
    }

    /**
     * Shared by both overloads. A null status keeps the current status, and a null or empty
     * message keeps the previous message, so a message set earlier survives a later status-only
     * update.
     */
    private static void setRequestStatus(String requestKey, GroupRequestStatus requestStatus,
                                         MutableLiveData<GroupRequestStatus> requestStatusLiveData,
                                         RequestStatus.Status status, String errorMessage) {
        RequestStatus rs = requestStatus.getRequestStatus(requestKey);
        if (!TextUtils.isEmpty(errorMessage)) {
            rs.setMessage(errorMessage);
        }
        if (status != null) {
            try {
                // A NullPointerException here is rethrown with a hint that the request key was not
                // registered in the GroupRequestStatus.
                rs.setStatus(status);
            } catch (NullPointerException e) {
                throw new RuntimeException("Did you forget to add the request key when constructing " +
                        "the GroupRequestStatus?");
            }
        }
        // The whole group is republished, so observers watching other keys are notified as well.
        requestStatusLiveData.setValue(requestStatus);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful() && response.errorBody() != null) {
            try {
                ResponseBody responseBody = response.errorBody();
                if (responseBody != null) {
                    // The error body is parsed as ErrorResponse JSON. For example,
                    // {"data":{"message":"Email taken"}} stores "Email taken" as the message, and
                    // ERROR is set afterwards in a second update.
                    ErrorResponse errorResponse = KnowledgeApp.getGson().fromJson(responseBody.string(),
                            ErrorResponse.class);
                    setRequestStatus(requestKey, requestStatus, requestStatusLiveData, errorResponse.data.message);
                }
            } catch (IOException | RuntimeException e) {
                Timber.e(e);
            }
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.ERROR);
        } else {
            // The body is posted before SUCCESS, so an observer reacting to SUCCESS already finds
            // the data set.
            responseData.setValue(response.body());
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.SUCCESS);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof NoConnectivityException) {
            // Status and message change together here, which gives observers a single update.
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.ERROR,
                    "You are not connected to the internet, check your connection and try again.");
        } else if (t instanceof APIErrorException) {
            APIErrorException apiErrorException = ((APIErrorException) t);
            if (apiErrorException != null) {
                Log.w(this.getClass().getSimpleName(), apiErrorException.toString());
            }
            // The screen is launched from the application context and receives the APIError
            // carried by the exception.
            APIErrorActivity.launch(KnowledgeApp.getContext(), apiErrorException.getError());
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.ERROR);
        } else if (t instanceof InvalidSessionException) {
            // Relogin when a username is still available, otherwise return to the login screen.
            String username = "";
            if (!TextUtils.isEmpty(username)) {
                NetworkUtils.processReloginForStandaloneApp();
            } else {
                LoginSiteActivity.launch(KnowledgeApp.getContext());
            }
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.ERROR);
        } else {
            // getMessage() may be null. In that case only the status changes and the earlier
            // message stays.
            setRequestStatus(requestKey, requestStatus, requestStatusLiveData, RequestStatus.Status.ERROR,
                    t.getMessage());
        }

        // Every failure is logged, including the ones handled above.
        Timber.e(t.getMessage());
    }
}
