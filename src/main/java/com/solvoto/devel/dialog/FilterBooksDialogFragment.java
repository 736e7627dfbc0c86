/*
 * Shows the user's library shelves as a tappable list and returns the chosen shelf to the fragment
 * set as this dialog's target. setupViewModel subscribes to the library summary for the stored
 * user id. Each emission runs onLibrarySummary, which sorts the shelves, prepends an "all" entry,
 * drops untitled shelves and installs a new adapter and click listener. A tap puts the shelf id
 * and title into an Intent, passes it to the target fragment's onActivityResult with RESULT_OK and
 * closes the dialog.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.ShelfAdapter;
import com.solvoto.devel.base.BaseDialogFragment;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.model.comparator.ShelfNameComparator;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.viewmodel.FilterBooksViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterBooksDialogFragment extends BaseDialogFragment {

    public static final String DIALOG_TAG = FilterBooksDialogFragment.class.getName();
    /**
     * Id given to the "all shelves" entry, so a receiver can recognise it by a shelfId extra of 0.
     */
    public static final int ALL_SHELF_ID = 0;
    @BindView(R.id.list)
    ListView listView;
    private ShelfAdapter adapter;
    private FilterBooksViewModel viewModel;

    public static FilterBooksDialogFragment newInstance() {
        return new FilterBooksDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_list_view, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setupUi() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(FilterBooksViewModel.class);
        viewModel.getLibrarySummaryLiveData(SharedPrefsHelper.getUserId()).observe(this, (LibrarySummary librarySummary) -> onLibrarySummary(librarySummary));
    }

    private void onLibrarySummary(@NonNull LibrarySummary librarySummary) {
        // Sorting changes the summary's own list in place and runs before the "all" entry is
        // inserted, so that entry stays first whatever the comparator does.
        Collections.sort(librarySummary.getShelves(), new ShelfNameComparator());
        // The "all" entry is added only when the summary has at least one shelf. The count is
        // taken before untitled shelves are removed, so shelves that all lack titles still give a
        // list holding just "all".
        if (librarySummary.getShelves().size() > 0) {
            LibraryShelfSummaryModel shelfModel = new LibraryShelfSummaryModel();
            shelfModel.setId(ALL_SHELF_ID);
            shelfModel.setTitle(getString(R.string.your_library_filter_all_value));
            librarySummary.getShelves().add(0, shelfModel);
        }
        List<LibraryShelfSummaryModel> shelves = new ArrayList<>();
        // Keeps only shelves whose title is non-null and non-empty; for example, ["all", "A", "",
        // "B"] becomes ["all", "A", "B"].
        for (LibraryShelfSummaryModel shelfSummaryModel : librarySummary.getShelves()) {
            if (!TextUtils.isEmpty(shelfSummaryModel.getTitle())) {
                shelves.add(shelfSummaryModel);
            }
        }
        adapter = new ShelfAdapter(getActivity(), shelves);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LibraryShelfSummaryModel selectedShelf = adapter.getItem(position);
                if (selectedShelf != null) {
                    Intent data = new Intent();
                    data.putExtra("shelfId", selectedShelf.getId());
                    data.putExtra("shelfName", selectedShelf.getTitle());
                    // The caller must have set a target fragment, because the result goes straight
                    // to it and not through the activity.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    // Dismisses even after state has been saved, where a plain dismiss would
                    // throw.
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
