/*
 * Fetches the signed-in user's library from the API and caches it in the local database, which
 * callers read back by user id through getLibrarySummaryLiveData. getUserLibrary needs a session
 * from SessionManager; without one it returns a LiveData that this method never fills and sends no
 * request. Progress is reported under one key in the inherited group status. Each non-null
 * response passes through convertModel on the disk executor before insertion.
 */
package com.solvoto.devel.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.solvoto.devel.api.callback.BaseCallbackRequest;
import com.solvoto.devel.base.BaseRepository;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.library.LibraryShelfListSummaryHashModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryListModel;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppExecutors;

import java.util.ArrayList;
import java.util.Arrays;

public class LibraryRepository extends BaseRepository {

    public final static String REQUEST_USER_LIBRARY = "REQUEST_USER_LIBRARY";

    @Override
    public void setupRequestStatus() {
        // Single-key group; getUserLibrary passes this same key to BaseCallbackRequest, so its
        // progress is reported under it.
        requestStatus = new GroupRequestStatus(Arrays.asList(REQUEST_USER_LIBRARY));
    }

    public MutableLiveData<GroupRequestStatus> getRequestStatusLiveData() {
        return requestStatusLiveData;
    }

    public LiveData<LibrarySummary> getLibrarySummaryLiveData(@NonNull String userId) {
        return KnowledgeApp.getDatabase().librarySummaryDao().getLibarySummary(userId);
    }

    public LiveData<LibrarySummaryModel> getUserLibrary() {
        MutableLiveData<LibrarySummaryModel> liveResponse = new MutableLiveData<>();

        UserSession session = SessionManager.getInstance().getSession();

        if (session != null) {
            KnowledgeApp.getApi().getLibrary(session.getUserId(), session.getSessionId())
                    .enqueue(new BaseCallbackRequest<>(
                            REQUEST_USER_LIBRARY,
                            requestStatus,
                            requestStatusLiveData,
                            liveResponse));

            // Every non-null response is converted on the disk executor, off the main thread, and
            // inserted when the conversion yields a summary.
            liveResponse.observeForever(response -> {
                if (response != null) {
                    AppExecutors.getInstance().diskIo().execute(() -> {
                        LibrarySummary library = convertModel(response);
                        if (library != null) {
                            KnowledgeApp.getDatabase().librarySummaryDao().insert(library);
                        }
                    });
                }
            });
        }

        return liveResponse;
    }

    /**
     * Returns null unless both the shelves wrapper and its data are present, and then nothing is
     * inserted. A null shelf list inside the data still yields a summary, with shelves left unset.
     */
    public LibrarySummary convertModel(@NonNull LibrarySummaryModel model) {
        LibraryShelfListSummaryHashModel shelvesHashModel = model.getShelves();

        if (shelvesHashModel != null) {
            LibraryShelfSummaryListModel shelvesModel = shelvesHashModel.getData();

            if (shelvesModel != null) {
                LibrarySummary library = new LibrarySummary();
                // The user id comes from SharedPrefsHelper, not from the response or session.
                // Integer.parseInt throws NumberFormatException if that stored id is not a decimal
                // number, which would stop the insert on the disk thread.
                library.setUserId(Integer.parseInt(SharedPrefsHelper.getUserId()));
                library.setShowMobileAd(model.isShowMobileAd());
                library.setRegistrationIncomplete(model.isRegistrationIncomplete());

                if (shelvesModel.getShelves() != null) {
                    // The copy constructor gives the stored summary its own list, separate from
                    // the response model's.
                    library.setShelves(new ArrayList<>(shelvesModel.getShelves()));
                }

                return library;
            }
        }

        return null;
    }
}
