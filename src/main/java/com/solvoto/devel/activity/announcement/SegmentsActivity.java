/*
 * Shows the current book's user segments in a paged, searchable list and opens a segment's details
 * when one is tapped. The activity only sets up its toolbar and adds the fragment once. The
 * fragment binds its views, builds the list and loads the first page in onCreateView. Search text,
 * the created switch and scrolling near the end all go through loadResults, which sends a request
 * and hands the reply to appendResults on the UI thread. A generation counter makes only the
 * latest request's reply count, and the loading, hasMore and initialized flags control when
 * scrolling may ask for another page.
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
import com.solvoto.devel.adapter.SegmentsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.UserSegmentRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.segment.UserSegmentListModel;
import com.solvoto.devel.model.segment.UserSegmentModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SegmentsActivity extends AbstractActivity {

    public static final String LOG_TAG = SegmentsActivity.class.getName();

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, SegmentsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            SegmentsActivity.SegmentsFragment fragment = SegmentsActivity.SegmentsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }

    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        // Uses the same last-viewed book id that the fragment reads in onCreate, so the toolbar
        // colors match the list being shown.
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    public static class SegmentsFragment extends AbstractFragment {

        @BindView(R.id.list_empty)
        TextView emptyText;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.toggle_created)
        SwitchCompat toggleCreatedSwitch;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;

        private Unbinder unbinder;
        private SegmentsRecyclerAdapter adapter;
        private LinearLayoutManager layoutManager;

        /**
         * Read once in onCreate from the last viewed book, and sent with every segment request.
         */
        private int bookId;
        /**
         * Written by the scroll listener, and used by appendResults to return to the same row
         * after the adapter is refreshed.
         */
        private int firstVisiblePosition;
        private int previousTotal;
        /**
         * The current search text, null until the user types. Every later reload and page load
         * passes it on, so paging stays within the search.
         */
        private String flexFilter;

        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * Starts true and is cleared only by appendResults or a failed reply, so scrolling cannot
         * request a page before the first reply has arrived.
         */
        private boolean loading = true;
        /**
         * Page size for the load in onCreateView; appendResults overwrites it with a count derived
         * from the adapter.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        /**
         * How close to the last row the first visible row may get before the next page is
         * requested.
         */
        private int visibleThreshold = 5;
        /**
         * Copied from each reply; while it is false, scrolling requests no more pages.
         */
        private boolean hasMore;
        /**
         * False between a reset (a search change or a toggle) and the next appended reply, which
         * keeps scroll paging off while the list is being refilled.
         */
        private boolean initialized;
        /**
         * Incremented by every loadResults call. Each reply is checked against the value its own
         * request captured and is ignored if a newer request has been made since.
         */
        private int requestGeneration;

        public static SegmentsActivity.SegmentsFragment newInstance() {
            SegmentsActivity.SegmentsFragment fragment = new SegmentsActivity.SegmentsFragment();
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            // Required for onCreateOptionsMenu to be called, which is where the search action is
            // added.
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.segments_layout, container, false);

            // Must come before setupView and loadResults, because both read the bound views,
            // including the switch state.
            unbinder = ButterKnife.bind(this, view);

            setupView();

            // Runs after setupView so the adapter exists when the reply arrives.
            loadResults(0, limit, flexFilter);

            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.cab_search, menu);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search_action).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint(getString(R.string.segments_search_hint));
            searchView.requestFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's default handling;
                    // filtering already happens on each text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke clears the list and restarts at offset 0. The generation
                    // check in loadResults drops replies to earlier keystrokes, so a reply for
                    // "ab" that arrives after the request for "abc" is ignored.
                    initialized = false;
                    flexFilter = newText;
                    adapter.clearItems();
                    loadResults(0, DEFAULT_PAGING_COUNT, newText);
                    return true;
                }
            });

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Clears the bound view fields and click listeners; calling it a second time would
            // throw.
            unbinder.unbind();
        }

        @OnClick(R.id.toggle_created)
        public void toggleCreatedListener() {
            // Resets the list so the switch state, which loadResults reads, applies from the first
            // row.
            initialized = false;
            adapter.clearItems();
            progressLayout.setVisibility(View.VISIBLE);
            loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            getActivity().finish();
        }

        private void setupView() {

            // The adapter starts empty; rows are added only through appendResults.
            adapter = new SegmentsRecyclerAdapter(getActivity(), new ArrayList<UserSegmentModel>());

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

                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // A page is requested only when no request is pending, the last reply reported
                    // more, and the list was filled since the last reset.
                    if (loading == false && hasMore == true && initialized == true) {
                        // Example: with 52 items, 10 child views and the first visible row at 37,
                        // 52 - 10 = 42 and 37 + 5 = 42, so the next page is requested.
                        if ((totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                            if (adapter.getItemCount() > 0) {
                                // The offset is two less than the adapter count, so an adapter
                                // count of 52 requests from offset 50.
                                loadResults(adapter.getItemCount() - 2, DEFAULT_PAGING_COUNT, flexFilter);
                            } else {
                                loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
                            }
                            // Set after the request is sent; appendResults or a failed reply
                            // clears it again.
                            loading = true;
                        }
                    }
                }
            });

            adapter.setListener(new SegmentsRecyclerAdapter.SegmentsListener(){
                @Override
                public void onSelected(int clickedPosition){
                    UserSegmentModel segment = adapter.getSegment(clickedPosition);
                    Intent intent = SegmentDetailsActivity.makeIntent(getContext(), segment.getId());
                    startActivity(intent);
                }
            });

        }

        private void loadResults(int offset, int limit, String flexFilter){

            UserSegmentRequest request = new UserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(limit);
            request.setFlexFilter(flexFilter);
            // Captured before sending so the callbacks compare against this request's own number.
            final int generation = ++requestGeneration;

            // When checked, only segments owned by the signed-in user are requested.
            if (this.toggleCreatedSwitch.isChecked() == true){
                request.setOwnerUserId(AppUtils.getSessionUserId());
            }

            V3GlobalService.getInstance(getContext()).getUserSegments(request, new V3GlobalService.UserSegmentListener() {
                @Override
                public void onUserSegments(final UserSegmentListModel model) {

                    // The reply may arrive after the fragment has left its activity, in which case
                    // there is nothing to update.
                    if (getActivity() == null) {
                        return;
                    }

                    // The reply is posted to the UI thread, where the views and list flags are
                    // read and changed.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // isAdded covers a fragment removed while the post was queued, and the
                            // generation check drops replies to superseded requests.
                            if (!isAdded() || generation != requestGeneration) {
                                return;
                            }

                            progressLayout.setVisibility(View.GONE);

                            hasMore = model.isHasMore();

                            // A null or empty segment list is replaced with an empty list, so
                            // appendResults still removes the loading row, updates the empty text
                            // and clears the flags.
                            if (model.getSegments() != null && model.getSegments().size() > 0){
                                appendResults(model.getSegments());
                            } else {
                                appendResults(new ArrayList<UserSegmentModel>());
                            }

                        }
                    });

                }

                @Override
                public void onUserSegmentsFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the progress overlay and the loading flag are reset here.
                            // initialized keeps its value, so after a failed reset load, scroll
                            // paging stays off until a later reply is appended.
                            if (isAdded() && generation == requestGeneration) {
                                progressLayout.setVisibility(View.GONE);
                                loading = false;
                            }
                        }
                    });
                }
            });

        }

        /**
         * While more pages exist, the loading row is kept last: it is removed, the new items are
         * appended, and it is added back. On the last page the loading row is removed, and the
         * empty text is shown only when no items are listed. Every call re-enables paging by
         * setting initialized and clearing loading.
         */
        private void appendResults(List<UserSegmentModel> segments) {
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(segments);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();

                // Uses the same two-less-than-the-count figure that the scroll listener uses for
                // its next offset.
                limit = adapter.getItemCount() - 2;
                emptyText.setVisibility(View.GONE);
            } else {
                adapter.removeLoadingItem();
                if(segments != null && segments.size() > 0){
                    adapter.addLineItems(segments);
                }
                adapter.notifyDataSetChanged();
                // Checks the adapter's total rather than this page, so an empty last page after
                // earlier pages keeps the empty text hidden.
                emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                limit = adapter.getItemCount();
            }

            // firstVisiblePosition holds whatever the scroll listener stored last; searches and
            // toggles do not reset it.
            listView.scrollToPosition(firstVisiblePosition);
            initialized = true;
            loading = false;
        }

    }

}
