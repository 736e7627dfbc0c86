/*
 * Gives a screen the library repository's request status, a library summary by string id, the
 * user's library model and its conversion to the stored summary type, plus a search for one shelf
 * in a list.
 */
package com.solvoto.devel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.base.BaseViewModel;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.repository.LibraryRepository;
import com.solvoto.devel.repository.common.GroupRequestStatus;

import java.util.List;

public class LibraryViewModel extends BaseViewModel
{
	private LibraryRepository libraryRepository;
	private LiveData<GroupRequestStatus> requestStatus;

	public LibraryViewModel(@NonNull Application application)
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
		return this.libraryRepository.getLibrarySummaryLiveData(libraryId);
	}

	public LiveData<LibrarySummaryModel> getUserLibrary()
	{
		return this.libraryRepository.getUserLibrary();
	}

	public LibrarySummary convertModel(@NonNull LibrarySummaryModel model)
	{
		return this.libraryRepository.convertModel(model);
	}

	public LibraryShelfSummaryModel findShelf(@NonNull Integer shelfId, @NonNull List<LibraryShelfSummaryModel> shelves)
	{
		// Linear scan that returns the first shelf whose id equals shelfId, or null when none
		// matches or the list is empty; for ids 3, 7, 7 and shelfId 7, the first shelf with id 7
		// is returned.
		for (LibraryShelfSummaryModel shelf : shelves)
		{
			if (shelfId.equals(shelf.getId()))
			{
				return shelf;
			}
		}

		return null;
	}
}
