/*
 * Shows the user's library as a vertical list of shelves and lets the user narrow it to one shelf
 * or open a book. The view model feeds two observers set up in setupViewModel: the request status
 * drives the loading state and the error snackbar, and the library summary is converted, copied
 * into the shelves list and used to rebuild the adapter. A filter dialog returns a shelf id
 * through onActivityResult, which rewrites the shelves list in place and refreshes the adapter.
 * Purchase and library-organize events arriving over EventBus observe the library again, and
 * tapping a book saves it as last viewed before opening either the loading screen or the detail
 * screen.
 */
package com.solvoto.devel.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.loading.BookLoadingActivity;
import com.solvoto.devel.adapter.LibraryRecyclerAdapter;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.databinding.FragmentLibraryBinding;
import com.solvoto.devel.dialog.FilterBooksDialogFragment;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LibraryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryFragment extends BaseFragment implements LibraryRecyclerAdapter.FilterShelfListener {
    private static final String LOG_TAG = LibraryFragment.class.getName();

    /**
     * Request code given to the filter dialog through setTargetFragment and checked again in
     * onActivityResult.
     */
    private final int RC_FILTER_BOOKS = 0;

    private int bookId;
    private FragmentLibraryBinding binding;
    /**
     * Null until a converted summary arrives; once it is set, onLibrarySummary has also built
     * shelves and adapter, which onActivityResult and refreshAdapter rely on.
     */
    @Nullable
    private LibrarySummary librarySummary;
    /**
     * Working list of the shelves on screen, holding either every shelf of the summary or only the
     * filtered one.
     */
    private List<LibraryShelfSummaryModel> shelves;
    private LibraryRecyclerAdapter adapter;
    private GroupRequestStatus requestStatus;

    private LibraryViewModel viewModel;

    /**
     * Create a new instance of {@link LibraryFragment}.
     *
     * @return the instance of the {@link LibraryFragment}.
     */
    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();

        // An empty argument bundle; nothing in this fragment reads from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_library, container, false);
        // Registered in onCreateView and unregistered in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(LOG_TAG, "in onActivityResult");

        if (requestCode == RC_FILTER_BOOKS && resultCode == Activity.RESULT_OK) {
            LogUtils.d(LOG_TAG, "inside RC_FILTER_BOOKS result");
            // A missing extra yields 0, which then goes through findShelf like any other id.
            Integer shelfId = data.getIntExtra("shelfId", 0);

            // Without a loaded summary there are no shelves to filter, so the result is ignored.
            if (librarySummary != null) {
                LibraryShelfSummaryModel shelf = viewModel.findShelf(shelfId, librarySummary.getShelves());
                // When findShelf returns null the list is reset to every shelf of the summary;
                // otherwise it is narrowed to that single shelf.
                if (shelf == null) {
                    shelves.clear();
                    shelves.addAll(new ArrayList<>(librarySummary.getShelves()));
                } else {
                    shelves.clear();
                    shelves.add(shelf);
                }

                refreshAdapter();
                showLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(LOG_TAG, "onDestroyView called");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusActionType type) {
        // Only these two event types reload the library, and the new observer delivers into the
        // same onLibrarySummary path as the first load.
        if (EventBusActionType.PURCHASE_COMPLETE == type || EventBusActionType.LIBRARY_ORGANIZED == type) {
            viewModel.getUserLibrary().observe(this, this::onLibrarySummary);
        }
    }

    @Override
    public void onFilterShelfPressed() {
        LogUtils.d(LOG_TAG, "onFilterShelfPressed called");
        FilterBooksDialogFragment dialogFragment = FilterBooksDialogFragment.newInstance();
        // Setting this fragment as the target with RC_FILTER_BOOKS is what ties the dialog's
        // result to the check in onActivityResult.
        dialogFragment.setTargetFragment(this, RC_FILTER_BOOKS);
        dialogFragment.show(getFragmentManager(), FilterBooksDialogFragment.DIALOG_TAG);
    }

    @Override
    public void onItemPressed(int position) {
        LogUtils.d(LOG_TAG, "onItemPressed called");

        // The adapter translates the list position into a book id, which is also kept in bookId.
        bookId = adapter.getBookId(position);
        getBookData(bookId);
    }

    private void getBookData(int bookId) {
        // The book is recorded as last viewed before navigation starts.
        RetrievePreferences.saveLastBookViewed(getActivity(), bookId);
        launchBookDetailsActivity(bookId);
    }

    private void launchBookDetailsActivity(int bookId) {
        LogUtils.d(LOG_TAG, "launchBookDetailsActivity called");

        BookAllModelDataManager bookDataManager = new BookAllModelDataManager(getContext());
        // If selectBookAll finds no stored full record for the id, the loading screen opens;
        // otherwise the detail pager opens directly.
        Intent intent = bookDataManager.selectBookAll(bookId) == null ? BookLoadingActivity.makeIntent(getActivity(), bookId) :
                BookDetailPagingActivity.makeIntent(getContext(), bookId);
        startActivity(intent);
        // Custom forward slide animations replace the default transition into the new activity.
        getActivity().overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.setAdapter(null);

        // With no shelves an adapter over an empty list is still installed, so refreshAdapter has
        // an adapter to update, but no listener is attached in that case.
        if (shelves != null && shelves.size() > 0) {
            adapter = new LibraryRecyclerAdapter(getActivity(), shelves);
            adapter.setListener(this);
            binding.emptyText.setVisibility(View.GONE);
        } else {
            binding.emptyText.setVisibility(View.VISIBLE);
            adapter = new LibraryRecyclerAdapter(getActivity(), new ArrayList<>());
        }

        binding.listView.setAdapter(adapter);
    }

    private void refreshAdapter() {
        // Requires onLibrarySummary to have run first, because adapter and shelves are both
        // created there.
        adapter.createLineItems(shelves);
        adapter.notifyDataSetChanged();

        // The empty text follows the filtered list, by the same rule as setupAdapter.
        if (shelves.size() == 0) {
            binding.emptyText.setVisibility(View.VISIBLE);
        } else {
            binding.emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        //TODO: add loading
    }

    @Override
    public void hideLoading() {
        //TODO: add loading
    }

    @Override
    public void setupUi() {
        binding.listView.setScrollBarColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
        // A zero change duration makes item change updates apply at once instead of cross-fading.
        binding.listView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    public void setupViewModel() {
        // The view model is scoped to this fragment, and both observers use it as lifecycle owner,
        // so they stop delivering once it is destroyed.
        this.viewModel = ViewModelProviders.of(this).get(LibraryViewModel.class);
        viewModel.getRequestStatus().observe(this, this::bindRequestStatus);
        // this::onLibrarySummary resolves to whichever overload matches the element type of the
        // LiveData returned by getUserLibrary.
        viewModel.getUserLibrary().observe(this, this::onLibrarySummary);
    }

    private void onLibrarySummary(LibrarySummary summary) {
        // The shelves are copied so that a later filter clears and refills this list, not the
        // summary's own list.
        this.shelves = new ArrayList<>(summary.getShelves());
        setupAdapter();
        hideLoading();
    }

    private void onLibrarySummary(LibrarySummaryModel model) {
        // The converted summary is kept so a later filter with no matching shelf can restore the
        // full shelf list from it.
        this.librarySummary = viewModel.convertModel(model);
        // A response without shelf data converts to null, which the repository does not store.
        if (this.librarySummary == null) {
            hideLoading();
            return;
        }
        this.onLibrarySummary(this.librarySummary);
    }

    private void bindRequestStatus(GroupRequestStatus requestStatus) {

        this.requestStatus = requestStatus;
        setLoadingState();
    }

    private void setLoadingState() {

        // Success and error both end loading; any other state, including a null status, shows
        // loading.
        if (this.requestStatus != null && this.requestStatus.isSuccess()) {

            hideLoading();

        } else if (this.requestStatus != null && this.requestStatus.isError()) {

            hideLoading();

            String error = requestStatus.getMessage();

            // TextUtils.isEmpty is true for both null and "", so either falls back to the generic
            // network error text.
            if (TextUtils.isEmpty(error)) {

                error = getString(R.string.network_generic_error);
            }

            UiUtils.showSnackbar(requireActivity(), error);

        } else {

            showLoading();
        }
    }
}
