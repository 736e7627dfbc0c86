/*
 * Serves the summary of one library, keyed by a string id, from a LibraryRepository. The
 * repository's request-status LiveData is captured once at construction, so getRequestStatus
 * always returns that same object, and resetRequestStatus clears it through the same repository.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.repository.LibraryRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

public class FilterBooksViewModel extends BaseViewModel
{
	private LibraryRepository libraryRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public FilterBooksViewModel(@NonNull Application application)
	{
		super(application);
		this.libraryRepository = new LibraryRepository();
		this.requestStatus = libraryRepository.getRequestStatusLiveData();
	}

	@Override
	public void resetRequestStatus()
	{
		this.libraryRepository.resetRequestStatus();
	}

	public LiveData<GroupRequestStatus> getRequestStatus()
	{
		return this.requestStatus;
	}

	public LiveData<LibrarySummary> getLibrarySummaryLiveData(@NonNull String libraryId)
	{
		// Unlike the site lookups, the library id stays a string and is forwarded without parsing.
		return this.libraryRepository.getLibrarySummaryLiveData(libraryId);
	}
}
