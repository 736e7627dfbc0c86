/*
 * Shows a paged, searchable list of saved user queries for the last-viewed book, inside an
 * activity that adds the fragment once and sets the toolbar title and colors. The fragment builds
 * each page request with offset, limit, search text and, when the switch is on, the session user
 * as owner, then sends it through V3GlobalService. Replies are posted to the UI thread and
 * appended to the adapter. A requestGeneration counter is bumped whenever the search or the switch
 * resets the list, so replies to older requests are dropped. Scrolling near the end fetches the
 * next page, and tapping an item either returns its id or opens its details.
 */
package com.solvoto.devel.activity.announcement;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.QueriesRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.UserSegmentRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.segment.UserQueryListModel;
import com.solvoto.devel.model.segment.UserQueryModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SegmentQueriesActivity extends AbstractActivity {

    public static final String LOG_TAG = SegmentQueriesActivity.class.getName();

    /**
     * returnResult decides whether tapping a query finishes this screen with the query id or opens
     * the details screen.
     */
    public static Intent makeIntent(Context context, boolean returnResult) {
        Intent intent = new Intent(context, SegmentQueriesActivity.class);
        intent.putExtra(SegmentQueriesFragment.RETURN_RESULT, returnResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            SegmentQueriesFragment fragment = SegmentQueriesFragment.newInstance(getIntent().getBooleanExtra(SegmentQueriesFragment.RETURN_RESULT, false));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    public static class SegmentQueriesFragment extends AbstractFragment {
        private final int DEFAULT_PAGING_COUNT = 50;

        public static final String RETURN_RESULT = "returnResult";

        private int bookId;
        private boolean returnResult;
        /**
         * Starts true so scroll events before the first reply request nothing; appendResults
         * clears it, and so does a failed reply of the current generation.
         */
        private boolean loading = true;
        /**
         * The server's flag from the last reply; while true, the adapter keeps a loading row at
         * the end.
         */
        private boolean hasMore;
        /**
         * False between a reset and the next reply, which blocks paging on a cleared list.
         */
        private boolean initialized;
        /**
         * Page size for the load in onCreateView. appendResults resets it from the adapter's item
         * count, so a rebuilt view reloads about as many items as were shown.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        /**
         * Updated on every scroll and used by appendResults to restore the position after the
         * adapter refreshes.
         */
        private int firstVisiblePosition;
        private int previousTotal;
        private int visibleThreshold = 5;
        private Unbinder unbinder;
        private LinearLayoutManager layoutManager;
        private QueriesRecyclerAdapter adapter;
        /**
         * The latest search text, null until the user types; every load passes it along.
         */
        private String flexFilter;
        /**
         * Each request captures this value, and its reply is ignored if the value has changed
         * since.
         */
        private int requestGeneration;

        @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.toggle_created) SwitchCompat toggleCreatedSwitch;
        @BindView(R.id.list) CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty) TextView emptyText;
        @BindView(R.id.bottom_bar_layout) LinearLayout bottomBarLayout;

        public static SegmentQueriesFragment newInstance(boolean returnResult) {
            SegmentQueriesFragment fragment = new SegmentQueriesFragment();
            Bundle args = new Bundle();
            args.putBoolean(RETURN_RESULT, returnResult);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The book id is read once from preferences, and every request uses it.
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            returnResult = getArguments().getBoolean(RETURN_RESULT);
            setHasOptionsMenu(true);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.queries_layout, container, false);
            // Binding must come before setupView, which touches the bound views; onDestroyView
            // releases the unbinder.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            loadResults(0, limit, flexFilter);
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.cab_search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView search = (SearchView) menu.findItem(R.id.search_action).getActionView();
            search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            search.setQueryHint(getString(R.string.queries_search));
            search.requestFocus();
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView itself.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Every text change resets the list: paging is blocked, pending replies are
                    // invalidated, items are cleared and the first page is loaded with the new
                    // text.
                    initialized = false;
                    requestGeneration++;
                    adapter.clearItems();
                    // keep the filter so paging and the toggle use the same search
                    flexFilter = query;
                    loadResults(0, DEFAULT_PAGING_COUNT, query);
                    return true;
                }
            });
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // The view fields become null here; loadResults screens late replies with its
            // getView() check.
            unbinder.unbind();
        }

        @OnClick(R.id.toggle_created)
        public void toggleCreatedListener() {
            // The same reset as a search change, but it keeps the current filter and shows the
            // progress overlay.
            initialized = false;
            requestGeneration++;
            adapter.clearItems();
            progressLayout.setVisibility(View.VISIBLE);
            loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            getActivity().finish();
        }

        private void setupView() {
            // The adapter starts empty and is filled only through appendResults.
            adapter = new QueriesRecyclerAdapter(getActivity(), new ArrayList<UserQueryModel>());

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            toggleCreatedSwitch.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            listView.setScrollBarColor(activity.getBookColor());
            bottomBarLayout.setBackgroundColor(activity.getBookColor());

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.addItemDecoration(new DividerItemDecoration(getActivity()));
            listView.setAdapter(adapter);

            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: 60 items, 10 visible, first visible 45 gives 60 - 10 = 50 <= 45 + 5
                    // = 50, so the next page loads.
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // load the next page when the end of the list comes near
                    if (!loading && hasMore && initialized && (totalItemCount - visibleItemCount)
                            <= (firstVisiblePosition + visibleThreshold)) {

                        if (adapter.getItemCount() > 0) {
                            // The next offset is the adapter count minus 2; with a count of 52,
                            // the request starts at offset 50.
                            loadResults((adapter.getItemCount() - 2), DEFAULT_PAGING_COUNT, flexFilter);
                        } else {
                            loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
                        }
                        // Set right after the request so later scroll events don't start a second
                        // page. appendResults or a failed request clears it.
                        loading = true;
                    }
                }
            });

            adapter.setListener(new QueriesRecyclerAdapter.QueriesListener() {
                @Override
                public void onSelected(int position) {
                    UserQueryModel selectedQuery = adapter.getQuery(position);

                    // With returnResult set, the id goes back under the queryId extra with
                    // RESULT_OK and the screen closes.
                    if (returnResult) {
                        Intent intent = new Intent();
                        intent.putExtra("queryId", selectedQuery.getId());
                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        Intent intent = SegmentQueryDetailsActivity.makeIntent(getContext(), selectedQuery.getId());
                        startActivity(intent);
                    }
                }
            });
        }

        private void loadResults(int offset, int pageLimit, String flexFilter) {
            UserSegmentRequest request = new UserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(pageLimit);
            request.setFlexFilter(flexFilter);
            // The generation is captured now, so both callbacks can tell whether a reset happened
            // while the request was in flight.
            final int generation = requestGeneration;

            // With the switch on, only queries owned by the session user are requested.
            if (toggleCreatedSwitch.isChecked()) {
                request.setOwnerUserId(AppUtils.getSessionUserId());
            }

            V3GlobalService.getInstance(getContext()).getUserQueries(request, new V3GlobalService.UserQueryListener() {
                @Override
                public void onUserQueries(final UserQueryListModel model) {
                    // Without an activity there is no UI thread to post to, so the reply is
                    // dropped.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is dropped if the fragment is detached, its view is gone
                            // or a reset has happened since, so old results never mix into a newer
                            // list.
                            if (!isAdded() || getView() == null || generation != requestGeneration) return;
                            progressLayout.setVisibility(View.GONE);

                            hasMore = model.isHasMore();
                            if (model.getQueries() != null && model.getQueries().size() > 0) {
                                appendResults(model.getQueries());
                            } else {
                                // An empty reply still goes through appendResults, so the loading
                                // row is removed, the empty text is updated and loading is
                                // cleared.
                                appendResults(new ArrayList<UserQueryModel>());
                            }
                        }
                    });
                }

                @Override
                public void onUserQueriesFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress overlay hides even for stale failures, but loading is
                            // cleared only for the current generation.
                            if (isAdded()) progressLayout.setVisibility(View.GONE);
                            if (generation == requestGeneration) loading = false;
                        }
                    });
                }
            });
        }

        private void appendResults(List<UserQueryModel> list) {
            // While more pages exist, the loading row is moved so it stays last after the new
            // items.
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(list);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                limit = adapter.getItemCount() - 2;
                emptyText.setVisibility(View.GONE);
            } else {
                adapter.removeLoadingItem();
                if (list != null && list.size() > 0) {
                    adapter.addLineItems(list);
                }
                adapter.notifyDataSetChanged();
                // The empty text appears only when nothing at all is loaded.
                emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                limit = adapter.getItemCount();
            }
            // Scrolls back to where the user was after notifyDataSetChanged.
            listView.scrollToPosition(firstVisiblePosition);
            // Marking the list initialized and not loading lets later scroll events request the
            // next page.
            initialized = true;
            loading = false;
        }
    }
}
