package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.repository.SiteRepository;

/**
 * View model to provide methods for accessing data in the ViewModel.
 *
 * This class handles all access to the model layer.
 */

public class SiteItemViewModel extends BaseViewModel {

    /**
     * Each view model creates its own repository instance.
     */
    private SiteRepository siteRepository = new SiteRepository();

    public SiteItemViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Left empty because this view model exposes no request status to reset.
     */
    @Override
    public void resetRequestStatus() {}

    public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId) {
        return siteRepository.getSiteSummaryLiveData(siteId);
    }

}
