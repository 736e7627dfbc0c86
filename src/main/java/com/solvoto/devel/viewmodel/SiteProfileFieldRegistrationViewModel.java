package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

/**
 * View model to provide methods for accessing data in the ViewModel.
 *
 * This class handles all access to the model layer.
 */

public class SiteProfileFieldRegistrationViewModel extends BaseViewModel {
    private SiteRepository siteRepository = new SiteRepository();
    /**
     * Requires siteRepository to be initialized first, so the declaration order matters.
     */
    private LiveData<GroupRequestStatus> requestStatus = siteRepository.getRequestStatusLiveData();

    public SiteProfileFieldRegistrationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Resets the request status.
     */
    @Override
    public void resetRequestStatus() {
        // Resets the same repository that backs requestStatus.
        siteRepository.resetRequestStatus();
    }

    public LiveData<GroupRequestStatus> getRequestStatus() {
        return requestStatus;
    }

    public LiveData<SiteSummary> getSiteSummaryLiveData(@NonNull String siteId) {
        // Integer.parseInt throws NumberFormatException for a siteId that is not a plain integer,
        // such as "12a".
        return siteRepository.getSiteSummaryLiveData(Integer.parseInt(siteId));
    }

}
