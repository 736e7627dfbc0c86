/*
 * Runs a search from the typed text plus a list of filters and shows the results. searchFilters is
 * the one list that every step works on. It arrives in the intent, is replaced by the add-filter
 * screen's result, loses entries when a chip is tapped, and has its TEXT filter rewritten by
 * search. After each change buildFilterChips redraws the chips from it, and search sends the whole
 * list as the request. AppHelper turns a tapped result into an intent.
 */
package com.solvoto.devel.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.global.SearchRequestModel;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.layout.SearchAddFilterLayout;
import com.solvoto.devel.layout.SearchFilterLayout;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.search.SearchEntityTypeEnum;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.search.SearchModel;
import com.solvoto.devel.model.search.SearchResultModelV2;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.MaxHeightScrollView;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Searches with the typed text and the filters shown as chips. A chip tap removes its filter; the
 * add chip opens SearchAddFilterPagingActivity. A result opens the screen it points at.
 */
public class SearchActivity extends AbstractActivity {

    private static final String LOG_TAG = SearchActivity.class.getName();

    /**
     * Request code for the add-filter screen; onActivityResult only accepts results that carry it.
     */
    private final int RC_ADD_FILTER = 70;

    /**
     * Filter types that get a chip. Text is edited in the search box; the other types are set in
     * the add-filter screen.
     */
    private static final List<SearchFilterTypeEnum> CHIP_TYPES = Arrays.asList(SearchFilterTypeEnum.BOOK_ID,
            SearchFilterTypeEnum.FEATURE_ID, SearchFilterTypeEnum.COMMUNITY_TOPIC_ID,
            SearchFilterTypeEnum.LOCATION_LATITUDE, SearchFilterTypeEnum.DATE_START);

    @BindView(R.id.search_filters_container) MaxHeightScrollView searchFiltersContainer;
    @BindView(R.id.color_bar) View colorBar;
    @BindView(R.id.search_filters_layout) FlowLayout searchFiltersLayout;

    private int bookId;
    /**
     * Stays 0 unless a book is given and that book's community config is stored.
     */
    private int communityId;
    /**
     * Never null after onCreate; chip removal and search change it in place.
     */
    private ArrayList<SearchFilterModel> searchFilters;
    private EditText searchText;
    private ArrayAdapter<SearchResultModelV2> adapter;

    public static Intent makeIntent(Context context, int bookId, ArrayList<SearchFilterModel> searchFilters) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("searchFilters", searchFilters);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        bookId = getIntent().getIntExtra("bookId", 0);
        // The cast matches the ArrayList that makeIntent puts in.
        searchFilters = (ArrayList<SearchFilterModel>) getIntent().getSerializableExtra("searchFilters");
        if (searchFilters == null) {
            searchFilters = new ArrayList<>();
        }

        showBackButton();
        if (bookId > 0) {
            setColorsForBook(bookId);
            // Topic chips look their title up in the book's community.
            CommunityConfigHashModel config = new BookAllModelDataManager(this).selectCommunityConfig(bookId);
            if (config != null && config.getData() != null) {
                communityId = config.getData().getCommunityId();
            }
        } else {
            setColorsForSite();
        }
        colorBar.setBackgroundColor(bookColor);

        searchText = (EditText) findViewById(R.id.search_text);
        // Only the first TEXT filter fills the box; search later replaces every TEXT filter with
        // one built from the box.
        List<SearchFilterModel> textFilters = AppHelper.getSearchFiltersByType(searchFilters, SearchFilterTypeEnum.TEXT);
        if (!textFilters.isEmpty()) {
            searchText.setText(textFilters.get(0).getFilterQuery().toString());
        }
        // Any editor action, whatever its action id or key event, runs the search and is reported
        // as handled.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });

        // super.getView fills text1 from toString; both lines are then set from the result itself.
        adapter = new ArrayAdapter<SearchResultModelV2>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SearchResultModelV2 result = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(result.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getTypeTitle(result));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultModelV2 result = adapter.getItem(position);
                // A result that points at nothing, or for which AppHelper builds no intent, does
                // nothing when tapped.
                if (result.getEntityReferences() != null && !result.getEntityReferences().isEmpty()) {
                    Intent intent = AppHelper.getIntentForSearchResult(SearchActivity.this, result, false);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        // The first search runs at once; with an empty box it only drops TEXT filters and sends
        // nothing.
        buildFilterChips();
        search();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_ADD_FILTER && resultCode == RESULT_OK) {
            // The add-filter screen returns the full list, which replaces the current one rather
            // than being merged into it.
            searchFilters = (ArrayList<SearchFilterModel>) data.getSerializableExtra("searchFilters");
            buildFilterChips();
            search();
        }
    }

    private void buildFilterChips() {
        // Chips are rebuilt from scratch each time, so their order follows searchFilters and the
        // add chip always comes last.
        searchFiltersLayout.removeAllViews();

        for (SearchFilterModel filter : searchFilters) {
            // Filters of other types, such as TEXT or the companions of location and date, stay in
            // the list without a chip.
            if (CHIP_TYPES.contains(SearchFilterTypeEnum.findById(filter.getFilterTypeId()))) {
                searchFiltersLayout.addView(new SearchFilterLayout(this, filter, communityId, new SearchFilterLayout.SearchFilterListener() {
                    @Override
                    public void onSearchFilterClicked(FrameLayout frame, SearchFilterModel filterModel) {
                        // Remove, redraw and search, in that order, so the chips and the request
                        // both see the shortened list.
                        removeFilter(filterModel);
                        buildFilterChips();
                        search();
                    }
                }));
            }
        }

        searchFiltersLayout.addView(new SearchAddFilterLayout(this, new SearchAddFilterLayout.SearchAddFilterListener() {
            @Override
            public void onSearchAddFilterClicked() {
                // The current list goes to the add-filter screen, including the TEXT filter from
                // the last search.
                startActivityForResult(SearchAddFilterPagingActivity.makeIntent(SearchActivity.this, bookId, searchFilters), RC_ADD_FILTER);
            }
        }));
    }

    /**
     * A location chip stands for all location filters and a date chip for both dates, so those go
     * together.
     */
    private void removeFilter(SearchFilterModel filterModel) {
        // remove drops only the first filter equal to the tapped one.
        searchFilters.remove(filterModel);

        SearchFilterTypeEnum type = SearchFilterTypeEnum.findById(filterModel.getFilterTypeId());
        if (type == SearchFilterTypeEnum.LOCATION_LATITUDE) {
            // For example, a list with latitude, longitude, both distances and a text filter keeps
            // only the text filter after the latitude chip is tapped.
            removeFilters(SearchFilterTypeEnum.LOCATION_LONGITUDE, SearchFilterTypeEnum.LOCATION_DISTANCE_LAT, SearchFilterTypeEnum.LOCATION_DISTANCE_LON);
        } else if (type == SearchFilterTypeEnum.DATE_START) {
            removeFilters(SearchFilterTypeEnum.DATE_END);
        }
    }

    private void removeFilters(SearchFilterTypeEnum... types) {
        List<SearchFilterTypeEnum> typeList = Arrays.asList(types);
        // Iterator.remove lets matches be dropped during the walk without a
        // ConcurrentModificationException; every match is removed, duplicates included.
        for (Iterator<SearchFilterModel> iterator = searchFilters.iterator(); iterator.hasNext(); ) {
            if (typeList.contains(SearchFilterTypeEnum.findById(iterator.next().getFilterTypeId()))) {
                iterator.remove();
            }
        }
    }

    /**
     * The typed text becomes the TEXT filter. Nothing is searched while the box is empty.
     */
    private void search() {
        // The text is trimmed, so a box holding only spaces counts as empty and '  cats ' searches
        // for 'cats'.
        String text = searchText.getText().toString().trim();
        // Old TEXT filters are removed first, so after each search the list holds at most one. An
        // emptied box therefore clears the text from the filters too.
        removeFilters(SearchFilterTypeEnum.TEXT);
        if (text.isEmpty()) {
            return;
        }

        SearchFilterModel textFilter = new SearchFilterModel();
        textFilter.setFilterTypeId(SearchFilterTypeEnum.TEXT.getId());
        textFilter.setFilterQuery(text);
        searchFilters.add(textFilter);

        KeyboardUtils.closeKeyboardIfShown(this);
        showProgressBar();

        SearchRequestModel request = new SearchRequestModel();
        // The request carries nothing but the filters.
        request.setFilters(searchFilters);

        V3GlobalService.getInstance(this).search(request, new V3GlobalService.SearchListener() {
            @Override
            public void onSearch(final SearchModel model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        // The old results are cleared even when the response has none, so a
                        // response without results leaves the list empty.
                        adapter.clear();
                        if (model != null && model.getResults() != null) {
                            adapter.addAll(model.getResults());
                        }
                    }
                });
            }

            @Override
            public void onSearchFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the earlier results stay on screen.
                        hideProgressBar();
                    }
                });
            }
        });
    }

    /**
     * The kind of the innermost entity a result points at, or its body when the kind is unknown.
     */
    private String getTypeTitle(SearchResultModelV2 result) {
        if (result.getEntityReferences() != null && !result.getEntityReferences().isEmpty()) {
            // For example, with references to a book and then a topic, the topic's type title is
            // shown.
            SearchEntityTypeEnum type = SearchEntityTypeEnum.findById(result.getEntityReferences().get(result.getEntityReferences().size() - 1).getEntityTypeId());
            if (type != null) {
                return AppHelper.getSearchEntityTypeEnumTitle(this, type);
            }
        }
        // Also reached when the result has no references at all.
        return result.getBody();
    }
}
