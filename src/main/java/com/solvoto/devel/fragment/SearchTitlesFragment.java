/*
 * Lets the user choose which books to search and whether to search the library or the store, then
 * reports these choices as search filters. onCreate reads the book id and incoming filters and
 * derives a light and a dark accent colour. onCreateView binds views, and setupView restores both
 * checkboxes from the incoming filters. The book list arrives later from a view model: each
 * library summary rebuilds the adapter, first carrying over the current selection.
 * getSelectedSearchFilters merges the ticked books with the checkbox states.
 */
package com.solvoto.devel.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SearchFilterTitlesRecyclerAdapter;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.contract.SearchFilterFragmentListener;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.ui.SearchFilterItem;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.SearchTitlesViewModel;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchTitlesFragment extends BaseFragment implements SearchFilterFragmentListener {
    private static final String LOG_TAG = SearchTitlesFragment.class.getName();

    @BindView(R.id.progress_bar_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.search_library)
    AppCompatCheckBox searchLibraryCheckBox;
    @BindView(R.id.include_store)
    AppCompatCheckBox includeStoreCheckBox;
    @BindView(R.id.list)
    CustomScrollBarRecyclerView listView;
    @BindView(R.id.list_empty)
    EmptyDataLayout emptyText;


    /**
     * Incoming filters; they are replaced with the current selection each time a new summary
     * arrives while an adapter exists.
     */
    private ArrayList<SearchFilterModel> searchFilters;
    /**
     * Shelves from the latest library summary; null until the first summary arrives.
     */
    @Nullable
    private List<LibraryShelfSummaryModel> shelves;
    private int bookId;
    private int lightColor;
    /**
     * Darker shade of lightColor, used for the checkbox tint.
     */
    private int darkColor;
    private Unbinder unbinder;
    private SearchFilterTitlesRecyclerAdapter adapter;
    private SearchTitlesViewModel viewModel;


    public static SearchTitlesFragment newInstance(int bookId, ArrayList<SearchFilterModel> searchFilters) {
        SearchTitlesFragment fragment = new SearchTitlesFragment();

        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putSerializable("searchFilters", searchFilters);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getArguments().getInt("bookId");
        // Unchecked cast matching the type stored by newInstance.
        searchFilters = (ArrayList<SearchFilterModel>) getArguments().getSerializable("searchFilters");

        // Book id 0 takes the site colour; any other id takes that book's colour.
        if (bookId == 0){
            lightColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            darkColor = UiUtils.darker(lightColor);
        }
        else {
            RetrieveColor retrieveColor = ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK);
            lightColor = retrieveColor.getBackgroundColor();
            darkColor = UiUtils.darker(lightColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreateView called");
        LayoutInflater l = getActivity().getLayoutInflater();

        View view = l.inflate(R.layout.search_filter_titles_layout, container, false);
        // Binding must happen before setupView, which reads the checkboxes and the list.
        unbinder = ButterKnife.bind(this, view);

        setupView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.search_library)
    public void searchLibraryListener(){
        // Before the first summary there are no rows to update; setupAdapter applies the checkbox
        // state when the rows arrive.
        if (adapter == null) {
            return;
        }
        if(searchLibraryCheckBox.isChecked()){
            adapter.disableLineItems();
        }
        else {
            adapter.enableLineItems();
        }

        // Redraws every row, since enabling or disabling touches them all.
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<SearchFilterModel> getSelectedSearchFilters() {
        List<SearchFilterModel> searchFilters = new ArrayList<>();

        // Build book ids from the selected search items
        if (adapter == null) {
            // With no list yet, the incoming BOOK_ID filters are passed through so that the
            // earlier choice is not lost.
            searchFilters.addAll(AppHelper.getSearchFiltersByType(this.searchFilters, SearchFilterTypeEnum.BOOK_ID));
        }
        // Without an adapter this loop adds nothing, so the result holds only the pass-through
        // filters from above.
        List<SearchFilterItem> selectedItems = adapter != null ? adapter.getSelectedItems() : new ArrayList<SearchFilterItem>();
        // Each ticked book becomes a BOOK_ID filter whose query is the item id.
        for (SearchFilterItem searchFilterItem : selectedItems) {
            SearchFilterModel searchFilterModel = new SearchFilterModel();
            searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.BOOK_ID.getId());
            searchFilterModel.setFilterQuery(searchFilterItem.getId());
            searchFilters.add(searchFilterModel);
        }

        // Set searchLibrary filter if the checkbox is checked
        if(searchLibraryCheckBox.isChecked()){
            SearchFilterModel searchFilterModel = new SearchFilterModel();
            searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.INCLUDE_BOOKS_IN_USER_LIBRARY.getId());
            searchFilterModel.setFilterQuery(true);
            searchFilters.add(searchFilterModel);
        }

        // If the store checkbox is checked then send searchForSale as true and searchLibrary false
        if(includeStoreCheckBox.isChecked()){
            SearchFilterModel forSaleSearchFilterModel = new SearchFilterModel();
            forSaleSearchFilterModel.setFilterTypeId(SearchFilterTypeEnum.INCLUDE_BOOKS_FOR_SALE.getId());
            forSaleSearchFilterModel.setFilterQuery(true);

            SearchFilterModel searchLibraryFilter = new SearchFilterModel();
            searchLibraryFilter.setFilterTypeId(SearchFilterTypeEnum.INCLUDE_BOOKS_IN_USER_LIBRARY.getId());
            searchLibraryFilter.setFilterQuery(false);

            searchFilters.add(forSaleSearchFilterModel);
            searchFilters.add(searchLibraryFilter);
        }

        return searchFilters;
    }

    /**
     * Empty; this fragment builds its views in onCreateView instead.
     */
    @Override
    public void setupUi() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    /*** PRIVATE METHODS ***/

    private void setupView(){

        // Tints the spinner with the accent colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
        progressLayout.setVisibility(View.VISIBLE);
        emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_content_title, R.string.empty_content_user);
        emptyText.setVisibility(View.GONE);

        listView.setScrollBarColor(lightColor);

        // Restores both checkboxes from the incoming filters, so reopening the page shows the
        // earlier choice.
        List<SearchFilterModel> includeLibrarySearch = AppHelper.getSearchFiltersByType(searchFilters, SearchFilterTypeEnum.INCLUDE_BOOKS_IN_USER_LIBRARY);
        List<SearchFilterModel> includeForSaleSearch = AppHelper.getSearchFiltersByType(searchFilters, SearchFilterTypeEnum.INCLUDE_BOOKS_FOR_SALE);

        // The box is ticked only when the first library filter has query true; one with query
        // false, as emitted when the store box is checked, leaves it clear.
        if (includeLibrarySearch.size() > 0 && Boolean.TRUE.equals(includeLibrarySearch.get(0).getFilterQuery())){
            searchLibraryCheckBox.setChecked(true);
        }

        // Any for-sale filter ticks the store box, whatever its query value.
        if (includeForSaleSearch.size() > 0){
            includeStoreCheckBox.setChecked(true);
        }

        // Both checkboxes get the same light and dark colour pair.
        CompoundButtonCompat.setButtonTintList(searchLibraryCheckBox, ColorHelper.getColorStateList(lightColor, darkColor));
        CompoundButtonCompat.setButtonTintList(includeStoreCheckBox, ColorHelper.getColorStateList(lightColor, darkColor));

        // The store box is hidden and cleared, even if it was restored from the filters above.
        if(!SharedPrefsHelper.isStoreAvailable()){
            includeStoreCheckBox.setChecked(false);
            includeStoreCheckBox.setVisibility(View.GONE);
        }

        // The list is not ready yet; the spinner is hidden here anyway, and the rows appear once a
        // summary arrives.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void setupViewModel() {
        // The view model is scoped to this fragment, and the observer is tied to this fragment's
        // lifecycle.
        viewModel = ViewModelProviders.of(this).get(SearchTitlesViewModel.class);
        // Observes the current user's library summary; each emission runs onLibrarySummary.
        viewModel.getLibrarySummaryLiveData(SessionManager.getInstance().getUserId())
                .observe(this, this::onLibrarySummary);
    }

    /**
     * Every summary emission replaces the adapter; the selection made in the old list is carried
     * over through searchFilters.
     */
    private void onLibrarySummary(@NonNull LibrarySummary summary) {
        if (adapter != null) {
            // Uses getSelectedSearchFilters, which also reads both checkboxes, so library and
            // store filters are copied into searchFilters along with the ticked books.
            searchFilters = new ArrayList<>(getSelectedSearchFilters());
        }
        shelves = summary.getShelves();
        setupAdapter();
    }

    /**
     * Replaces the layout manager and adapter on every call; the adapter gets searchFilters and
     * shelves to decide its rows and which start ticked.
     */
    private void setupAdapter() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);

        adapter = new SearchFilterTitlesRecyclerAdapter(getContext(), bookId, searchFilters, shelves);
        listView.setAdapter(adapter);
        // A new adapter starts with enabled rows, so a ticked library box must disable them again
        // here.
        if (searchLibraryCheckBox.isChecked()) {
            adapter.disableLineItems();
        }
        // A tap flips that row's tick and redraws only that row.
        adapter.setListener(new SearchFilterTitlesRecyclerAdapter.FilterSelectedListener() {
            @Override
            public void onFilterSelected(int position) {
                adapter.toggleLineItemSelected(position);
                adapter.notifyItemChanged(position);
            }
        });
    }


}
