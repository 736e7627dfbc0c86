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

public class SearchTitlesViewModel extends BaseViewModel {
    private LibraryRepository libraryRepository = new LibraryRepository();
    /**
     * Must stay below libraryRepository, since initializers run in order. The status tracks only
     * this view model's repository instance.
     */
    private LiveData<GroupRequestStatus> requestStatus = libraryRepository.getRequestStatusLiveData();

    public SearchTitlesViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Resets the request status.
     */
    @Override
    public void resetRequestStatus() {
        // Resets the repository whose status getRequestStatus exposes, so observers see the
        // change.
        libraryRepository.resetRequestStatus();
    }

    public LiveData<GroupRequestStatus> getRequestStatus() {
        return requestStatus;
    }

    public LiveData<LibrarySummary> getLibrarySummaryLiveData(@NonNull String librarySummaryId) {
        return libraryRepository.getLibrarySummaryLiveData(librarySummaryId);
    }
}
