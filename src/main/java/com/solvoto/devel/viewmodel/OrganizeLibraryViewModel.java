package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.repository.LibraryRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

/**
 * View model to provide methods for accessing data in the ViewModel.
 *
 * This class handles all access to the model layer.
 */

public class OrganizeLibraryViewModel extends BaseViewModel {
    private LibraryRepository libraryRepository = new LibraryRepository();
    /**
     * Initializers run in declaration order, so libraryRepository must stay above this line. The
     * status comes from this view model's own repository instance.
     */
    private LiveData<GroupRequestStatus> requestStatus = libraryRepository.getRequestStatusLiveData();

    public OrganizeLibraryViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Resets the request status.
     */
    @Override
    public void resetRequestStatus() {
        // Resets the same repository that backs requestStatus, so observers of getRequestStatus
        // see the reset.
        libraryRepository.resetRequestStatus();
    }

    public LiveData<GroupRequestStatus> getRequestStatus() {
        return requestStatus;
    }

    public LiveData<LibrarySummary> getLibrarySummaryLiveData(@NonNull String librarySummaryId) {
        return libraryRepository.getLibrarySummaryLiveData(librarySummaryId);
    }
}
