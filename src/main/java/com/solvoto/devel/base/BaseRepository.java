/*
 * Keeps a GroupRequestStatus of per-key request states and republishes it through MutableLiveData
 * so observers see each change. Subclasses build requestStatus in setupRequestStatus, which the
 * constructor calls before wrapping it in the LiveData.
 */
package com.solvoto.devel.base;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.repository.common.RequestStatus;

public abstract class BaseRepository {

    public GroupRequestStatus requestStatus;
    public MutableLiveData<GroupRequestStatus> requestStatusLiveData;

    /**
     * setupRequestStatus runs before the subclass constructor body and field initialisers, so it
     * must not rely on subclass fields set there.
     */
    public BaseRepository() {
        setupRequestStatus();

        requestStatusLiveData = new MutableLiveData<>();
        requestStatusLiveData.setValue(requestStatus);
    }

    public void resetRequestStatus() {
        requestStatus.reset();
    }

    protected void setRequestStatus(@NonNull String key, @NonNull GroupRequestStatus groupRequestStatus, @NonNull MutableLiveData<GroupRequestStatus> liveData, @Nullable RequestStatus.Status status) {
        setRequestStatus(key, groupRequestStatus, liveData, status, null);
    }

    /**
     * The message changes only when non-empty and the status only when non-null, but liveData is
     * set again every time, so observers are notified even when nothing changed; setValue must run
     * on the main thread.
     */
    protected void setRequestStatus(@NonNull String key, @NonNull GroupRequestStatus groupRequestStatus, @NonNull MutableLiveData<GroupRequestStatus> liveData, @Nullable RequestStatus.Status status, String errorMessage) {
        RequestStatus requestStatus = groupRequestStatus.getRequestStatus(key);

        if (!TextUtils.isEmpty(errorMessage))
            requestStatus.setMessage(errorMessage);

        if (status != null) {
            try {
                requestStatus.setStatus(status);
            } catch (NullPointerException exception) {
                throw new RuntimeException("Did you forget to add the request key when constructing the GroupRequestStatus?");
            }
        }

        liveData.setValue(groupRequestStatus);
    }

    public abstract void setupRequestStatus();
}
