/*
 * Shows a list of book features that the user can tick as search filters, and turns the ticks back
 * into FEATURE_ID filters. The creation arguments carry a book id and the filters already in
 * force; onCreate reads them and picks the accent colour, and onCreateView binds the views and
 * runs setupView. For a positive book id the list comes from that book's stored features;
 * otherwise it lists every feature type. A row starts ticked when an incoming FEATURE_ID filter
 * has the same id, and getSelectedSearchFilters reads the adapter's current ticks.
 */
package com.solvoto.devel.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SearchFilterExtensionsRecyclerAdapter;
import com.solvoto.devel.contract.SearchFilterFragmentListener;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.BookFeatureListHashModel;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.ui.SearchFilterItem;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the filter listener so a host can collect this page's selection through
 * getSelectedSearchFilters.
 */
public class SearchExtensionsFragment extends Fragment implements SearchFilterFragmentListener {
    private static final String LOG_TAG = SearchExtensionsFragment.class.getName();

    @BindView(R.id.progress_bar_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.list)
    CustomScrollBarRecyclerView listView;
    @BindView(R.id.list_empty)
    EmptyDataLayout emptyText;

    /**
     * Incoming filters; they are read only to decide which rows start ticked.
     */
    private ArrayList<SearchFilterModel> searchFilters;
    /**
     * Zero selects the site colour, and anything not positive selects the full feature-type list.
     */
    private int bookId;
    /**
     * Accent colour for the progress spinner and the scroll bar, set in onCreate before any view
     * exists.
     */
    private int lightColor;
    private Unbinder unbinder;
    /**
     * Stays null when the book has no stored features, because buildAdapter is then never called.
     */
    private SearchFilterExtensionsRecyclerAdapter adapter;


    /**
     * Values go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment.
     */
    public static SearchExtensionsFragment newInstance(int bookId, ArrayList<SearchFilterModel> searchFilters) {
        SearchExtensionsFragment fragment = new SearchExtensionsFragment();

        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putSerializable("searchFilters", searchFilters);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt yields 0 for a missing key, which falls into the site-colour branch below.
        bookId = getArguments().getInt("bookId");
        // Unchecked cast that matches the type newInstance stored; hasFeatureIdFilter iterates
        // this, so it must not be null.
        searchFilters = (ArrayList<SearchFilterModel>) getArguments().getSerializable("searchFilters");

        // Only exactly 0 uses the site colour; a negative id such as -1 still looks up a book
        // colour, yet setupView then shows every feature type.
        if (bookId == 0){
            lightColor = UiUtils.getColorForHexString( SharedPrefsHelper.getSiteBackgroundColor());
        }
        else {
            RetrieveColor retrieveColor = ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK);
            lightColor = retrieveColor.getBackgroundColor();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreateView called");
        // Inflates with the activity's inflater instead of the one passed in, using the given
        // container only for layout parameters.
        LayoutInflater l = getActivity().getLayoutInflater();

        View view = l.inflate(R.layout.recycler_view_layout, container, false);
        // Binding has to come before setupView, which reads every bound view field.
        unbinder = ButterKnife.bind(this, view);

        setupView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the adapter field is kept.
        unbinder.unbind();
    }

    @Override
    public List<SearchFilterModel> getSelectedSearchFilters() {
        // Builds a new list on each call, so callers may change it without touching the adapter.
        List<SearchFilterModel> searchFilters = new ArrayList<>();

        // No list was built (book with no features), so nothing can be selected and the result is
        // empty.
        if (adapter == null) {
            return searchFilters;
        }

        List<SearchFilterItem> selectedItems = adapter.getSelectedItems();

        // Each ticked row becomes one FEATURE_ID filter whose query is the row id; rows with ids 3
        // and 7 yield two filters with queries 3 and 7.
        for (SearchFilterItem searchFilterItem : selectedItems) {
            SearchFilterModel searchFilterModel = new SearchFilterModel();
            searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.FEATURE_ID.getId());
            searchFilterModel.setFilterQuery(searchFilterItem.getId());
            searchFilters.add(searchFilterModel);
        }

        return searchFilters;
    }

    /*** PRIVATE METHODS ***/

    private void setupView(){
        // SRC_IN replaces the spinner's own colour with the accent colour and keeps its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
        progressLayout.setVisibility(View.VISIBLE);
        // The empty-state view is set up but hidden; it is shown only when a book has no stored
        // features.
        emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_content_title, R.string.empty_content_user);
        emptyText.setVisibility(View.GONE);

        listView.setScrollBarColor(lightColor);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);


        // Positive ids load that book's features from local storage on the calling thread.
        if (bookId > 0){
            BookAllModelDataManager dataManager = new BookAllModelDataManager(getContext());
            BookFeatureListHashModel bookFeatureListHashModel = dataManager.selectFeatures(bookId);

            // Any missing level, or an empty feature list, shows the empty state and leaves the
            // adapter null.
            if(bookFeatureListHashModel != null && bookFeatureListHashModel.getData() != null && bookFeatureListHashModel.getData().getFeatures() != null
                    && bookFeatureListHashModel.getData().getFeatures().size() > 0) {
                List<BookFeatureModel> features = bookFeatureListHashModel.getData().getFeatures();

                buildAdapter(features);
            }
            else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Without a book, one row is made for each known feature type.
            List<BookFeatureModel> features = convertBookFeatureTypesToModels();

            buildAdapter(features);
        }

        // Loading is synchronous, so the spinner is hidden as soon as the list is in place.
        if(progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only ENABLED features and marks each as ticked when a matching FEATURE_ID filter came
     * in.
     */
    private void buildAdapter(List<BookFeatureModel> features){
        List<SearchFilterItem> items = new ArrayList<>();

        for (BookFeatureModel bookFeatureModel : features){
            if (EnablementState.ENABLED == bookFeatureModel.getEnabled()){
                SearchFilterItem searchFilterItem = new SearchFilterItem(bookFeatureModel.getTypeId(),bookFeatureModel.getTitle(),hasFeatureIdFilter(bookFeatureModel.getTypeId()));
                items.add(searchFilterItem);
            }
        }

        adapter = new SearchFilterExtensionsRecyclerAdapter(getContext(), bookId, items);
        listView.setAdapter(adapter);
        // A tap flips that row's tick and redraws only that row.
        adapter.setListener(new SearchFilterExtensionsRecyclerAdapter.FilterSelectedListener() {
            @Override
            public void onFilterSelected(int position) {
                adapter.toggleLineItemSelected(position);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Linear scan; returns true at the first FEATURE_ID filter whose query equals id, e.g. filters
     * [FEATURE_ID 5] and id 5 give true, while id 6 gives false.
     */
    private boolean hasFeatureIdFilter(int id){
        boolean selected = false;

        for (SearchFilterModel searchFilterModel : searchFilters) {

            if (searchFilterModel.getFilterTypeId() == SearchFilterTypeEnum.FEATURE_ID.getId()){
                // The cast needs every FEATURE_ID query to be an Integer; any other type throws
                // ClassCastException, and a null query throws NullPointerException on unboxing.
                int selectedId = (Integer) searchFilterModel.getFilterQuery();
                if (selectedId == id){
                    selected = true;
                    break;
                }
            }
        }

        return selected;
    }

    /**
     * Makes one feature model per known feature type, using the type's id and label as the row id
     * and title.
     */
    private List<BookFeatureModel> convertBookFeatureTypesToModels(){
        List<BookFeatureModel> bookFeatureModels = new ArrayList<>();
        List<BookFeatureTypeEnum> all = BookFeatureTypeEnum.getAll();

        for (BookFeatureTypeEnum bookFeatureTypeEnum : all){
            BookFeatureModel bookFeatureModel = new BookFeatureModel();
            bookFeatureModel.setTypeId(bookFeatureTypeEnum.getId());
            bookFeatureModel.setTitle(bookFeatureTypeEnum.getLabel());
            // Marked enabled so that buildAdapter keeps every one of them.
            bookFeatureModel.setEnabled(EnablementState.ENABLED);
            bookFeatureModels.add(bookFeatureModel);
        }

        return bookFeatureModels;
    }
}
