/*
 * Serves a profile screen with the current site's features and the status of site requests, and
 * checks whether a given feature type is enabled. Both LiveData come from the single
 * SiteRepository created with this view model, so resetRequestStatus acts on the same status
 * stream that getRequestStatus returns.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.SiteFeatures;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.site.SiteFeatureModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.SiteRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

/**
 * View model to provide methods for accessing data in the ViewModel.
 *
 * This class handles all access to the model layer.
 */

public class ProfileViewModel extends BaseViewModel {

    private SiteRepository siteRepository = new SiteRepository();
    private LiveData<GroupRequestStatus> requestStatus = siteRepository.getRequestStatusLiveData();

    public ProfileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Resets the request status.
     */
    @Override
    public void resetRequestStatus() {
        siteRepository.resetRequestStatus();
    }

    public LiveData<GroupRequestStatus> getRequestStatus() {
        return requestStatus;
    }

    public LiveData<SiteFeatures> getSiteFeatures() {
        // The site id is read from shared preferences as a string and parsed on every call, so a
        // non-numeric stored value throws NumberFormatException.
        return siteRepository.getSiteFeaturesLiveData(Integer.parseInt(SharedPrefsHelper.getSiteId()));
    }

    public boolean isFeatureAvailable(SiteFeatures siteFeatures, int featureTypeId) {
        // A null siteFeatures gives false, as when the LiveData has not yet delivered a value.
        if(siteFeatures != null){
            for(SiteFeatureModel siteFeature : siteFeatures.getFeatures()){
                // A match needs both the enabled state and the requested type id on the same
                // feature.
                if(siteFeature.getEnablementStateId() == EnablementState.ENABLED.getId() &&
                        siteFeature.getTypeId() == featureTypeId){
                    return true;
                }
            }
        }

        return false;
    }
}
