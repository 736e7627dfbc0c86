/*
 * Shows a paged, searchable list of the contacts in the last viewed book, lets the user pick some,
 * and creates a user segment from the picks before opening its details screen. The activity only
 * sets up the toolbar and, on first creation, places the nested fragment, which does the rest.
 * Pages come from V3BookService through loadResults, whose reply is handed to appendResults on the
 * UI thread; both scrolling near the end and search text changes call loadResults. Selections are
 * held by the adapter for the rows shown and copied into selectedContacts, so picks survive when a
 * search clears the list. The fields requestCount, pendingRequest, loading and initialized are
 * shared by these callbacks to drop stale replies and prevent duplicate page loads.
 */
package com.solvoto.devel.activity.announcement;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.UsersForSegmentsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.AddUserSegmentRequest;
import com.solvoto.devel.communication.book.GetBookContactsRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.segment.CreateUserSegmentResponse;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.UserListResponseModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UsersForSegmentsActivity extends AbstractActivity {
    public static final String LOG_TAG = UsersForSegmentsActivity.class.getCanonicalName();

    /**
     * The intent carries no extras, because the fragment reads the book id from preferences.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, UsersForSegmentsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // After a restore, the fragment manager brings back the existing fragment, so adding one
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            UsersForSegmentsFragment fragment = UsersForSegmentsFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    public static class UsersForSegmentsFragment extends AbstractFragment {

        @BindView(R.id.list_empty)
        TextView emptyText;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;

        /**
         * Read from preferences in onCreate, and used both for every request and for the book
         * colors.
         */
        private int bookId;
        /**
         * Set from each reply. It gates scroll paging and decides whether appendResults puts a
         * loading row back.
         */
        private boolean hasMore;
        /**
         * Outlives list clears, and is pushed back into the adapter after every page so earlier
         * picks show as selected.
         */
        private ArrayList<UserModel> selectedContacts;
        private LinearLayoutManager layoutManager;
        private int previousTotal;
        /**
         * Starts true so scroll events before the first reply cannot start a page load.
         */
        private boolean loading = true;
        /**
         * Page size for every scroll and search load. Only the first load in onCreateView uses
         * limit instead.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        private int firstVisiblePosition;
        private String flexFilter;
        /**
         * False from a search change until the next page arrives, which blocks scroll paging in
         * between.
         */
        private boolean initialized;
        /**
         * True from loadResults until appendResults or the failure callback clears it.
         * onQueryTextChange reads it to defer new queries.
         */
        private boolean pendingRequest;
        // Counts the requests sent, so that only the newest one's reply is shown.
        private int requestCount;
        private UsersForSegmentsRecyclerAdapter adapter;
        private Unbinder unbinder;
        /**
         * Rewritten by appendResults. Because the fragment outlives its view, the first load after
         * the view is recreated asks for as many users as the list last held.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        /**
         * Number of rows from the end at which the scroll listener starts loading the next page.
         */
        private int visibleThreshold = 5;

        public static UsersForSegmentsFragment newInstance() {
            return new UsersForSegmentsFragment();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = RetrievePreferences.getLastBookViewed(this.getActivity());
            selectedContacts = new ArrayList<>();
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.users_for_segments_layout, container, false);
            unbinder = ButterKnife.bind(this, view);
            setupView();
            // flexFilter is null on first creation, so the first page is unfiltered. A recreated
            // view reuses the last query.
            loadResults(0, limit, flexFilter);
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.cab_search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search_action).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint(getString(R.string.segment_user_search));

            searchView.requestFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit handling to SearchView, since filtering
                    // already happens on each change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // While a page request is in flight, a non-empty query is only kept, and is
                    // searched when that reply returns. Clearing the field always resets the list.
                    if (pendingRequest && !TextUtils.isEmpty(s)) {
                        initialized = false;
                        flexFilter = s;
                        return false;
                    } else {

                        initialized = false;
                        // Saves the current picks before the rows are cleared so appendResults can
                        // mark them again on the new rows.
                        addSelectedContacts();
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                        // keep the query so further pages use the same filter
                        flexFilter = s;
                        // A new query always starts at offset 0 with the default page size.
                        loadResults(0, DEFAULT_PAGING_COUNT, s);
                        return true;
                    }
                }
            });
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Unbinding nulls the bound views. The service callbacks check getView or isAdded
            // before touching them, because replies can arrive after this point.
            unbinder.unbind();
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            getActivity().finish();
        }

        @OnClick(R.id.next)
        public void nextListener() {

            // An empty selection only shows a notice and creates nothing.
            if (adapter.getSelectedContacts().size() == 0) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.segment_no_users_selected)
                        .positiveText(android.R.string.ok)
                        .show();
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.segment_create_for_users_title)
                        .content(R.string.segment_create_for_users_subheader)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .autoDismiss(false)
                        .negativeText(R.string.button_skip)
                        .positiveColor(ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor())
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                        .widgetColor(ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor())
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Skip still creates the segment, only without a title.
                                processAddSegment(null);
                                dialog.dismiss();
                            }
                        })
                        .input(getString(R.string.segment_details_segment_name), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                processAddSegment(input.toString());
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        /**
         * The adapter starts empty, and the progress layout stays visible until the first reply
         * hides it.
         */
        private void setupView() {
            adapter = new UsersForSegmentsRecyclerAdapter(getActivity(), new ArrayList<UserModel>(), bookId);
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());
            bottomBarLayout.setBackgroundColor(activity.getBookColor());

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);

            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Loads only when no load is running, more pages exist and a page has arrived
                    // since the last reset. For example, with 50 items, 10 child views and the
                    // first visible row at 35, 50 - 10 = 40 <= 35 + 5, so the next page is
                    // requested.
                    if (!loading && hasMore && initialized && (totalItemCount - visibleItemCount) <=
                            (firstVisiblePosition + visibleThreshold)) {
                         if (adapter.getItemCount() > 0) {
                             // The offset is the adapter's item count less two, the same
                             // adjustment appendResults makes to limit. For example, a count of 52
                             // requests from offset 50.
                             loadResults(adapter.getItemCount() - 2, DEFAULT_PAGING_COUNT, flexFilter);
                         } else {
                             loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
                         }
                        // Blocks further scroll-triggered loads until appendResults or the failure
                        // callback clears the flag.
                        loading = true;
                    }
                }
            });

            adapter.setListener(new UsersForSegmentsRecyclerAdapter.UserSelectedListener() {
                @Override
                public void onUserSelected(int position) {
                    // Flips the tapped user's selected state in the adapter, and records the user
                    // while selected (a deselected one is dropped, so no later page re-selects it).
                    UserModel user = adapter.getUser(position);
                    adapter.toggleSelectContact(position);
                    // Walking backwards keeps removal from skipping entries. Matching is by id, so
                    // any copy of the user from an earlier page is dropped.
                    for (int i = selectedContacts.size() - 1; i >= 0; i--) {
                        if (selectedContacts.get(i).getId() == user.getId()) {
                            selectedContacts.remove(i);
                        }
                    }
                    // After the toggle, the user is stored again only if the adapter now lists
                    // them as selected.
                    if (adapter.getSelectedContacts().contains(user)) {
                        selectedContacts.add(user);
                    }
                    adapter.notifyItemChanged(position);
                }
            });
        }

        /**
         * Sends one page request for the book and routes the reply back to the UI thread. Only the
         * newest request's reply may change the list.
         */
        private void loadResults(int offset, int count, String query) {
            // For example, two quick calls raise requestCount to 2, and the first reply, carrying
            // 1, is then ignored.
            final int requestNumber = ++requestCount;
            pendingRequest = true;
            emptyText.setVisibility(View.GONE);
            GetBookContactsRequest request = new GetBookContactsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);
            request.setOffset(offset);
            request.setLimit(count);

            // A null or empty query sends no filter, so the full contact list is paged.
            if (!TextUtils.isEmpty(query)) {
                request.setFlexFilter(query);
            }

            V3BookService.getInstance(getActivity()).getUsers(request, new V3BookService.BookUsersListener() {
                @Override
                public void onBookUsers(final UserListResponseModel model) {
                    // A detached fragment has no activity to post to, so the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replies for a destroyed view, or superseded by a newer request, are
                            // discarded here.
                            if (getView() == null || requestNumber != requestCount) {
                                return;
                            }
                            // A query kept while this request was pending is searched now instead.
                            if (!TextUtils.equals(query, flexFilter)) {
                                // For example, a reply for "an" that arrives after the field
                                // changed to "ann" clears the list and requests page one for
                                // "ann".
                                addSelectedContacts();
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                loadResults(0, DEFAULT_PAGING_COUNT, flexFilter);
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            hasMore = model.isHasMore();
                            // A null or empty user list is passed on as an empty page, so
                            // appendResults still clears the flags and can show the empty text.
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                appendResults(model.getUsers());
                            } else {
                                appendResults(new ArrayList<UserModel>());
                            }
                        }
                    });
                }

                @Override
                public void onBookUsersFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing both flags lets scrolling or typing start a new request,
                            // while the list keeps its rows.
                            pendingRequest = false;
                            loading = false;
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Adds a page to the adapter, updates limit, re-applies stored selections and clears the
         * load flags that loadResults and the scroll listener set.
         */
        private void appendResults(List<UserModel> results) {
             // When more pages exist, the trailing loading row is removed, the results are added,
             // and the row is put back at the end.
             if (hasMore) {
                 adapter.removeLoadingItem();
                 adapter.addLineItems(results);
                 adapter.addLoadingItem();

                 // more results are pending, so subtract two here.
                 limit = adapter.getItemCount() - 2;
             } else {
                 // On the last page the loading row is dropped for good.
                 adapter.removeLoadingItem();
                 if (results != null && results.size() > 0) {
                     adapter.addLineItems(results);
                 } else if (adapter.getItemCount() == 0) {
                     // The empty text shows only when this page is the last one and the list
                     // is still empty.
                     emptyText.setVisibility(View.VISIBLE);
                 }
                 // no more, so the listview size is the limit next time we hit the DB
                 limit = adapter.getItemCount();
             }

            // flag that we've initialized
             initialized = true;
             // Clearing these flags lets scroll paging and deferred searches run again.
             loading = false;
             pendingRequest = false;
             // Marks users picked on earlier pages, or before a search, as selected among the new
             // rows.
             adapter.setSelectedContacts(selectedContacts);
             adapter.notifyDataSetChanged();
             // Returns to the first visible row recorded by the last scroll event.
             listView.scrollToPosition(firstVisiblePosition);
        }

        private void processAddSegment(String segmentName) {
            progressLayout.setVisibility(View.VISIBLE);
            final AddUserSegmentRequest request = new AddUserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            // Ids come from the adapter's current selection, joined by getUserIdString.
            request.setUserIds(getUserIdString(adapter.getSelectedContacts()));
            request.setBookId(bookId);

            // Skip passes null and an empty name sends nothing, so neither sets a title.
            if (!TextUtils.isEmpty(segmentName)) {
                request.setTitle(segmentName);
            }
            V3GlobalService.getInstance(getContext()).addUserSegment(request, new V3GlobalService.AddUserSegmentListener() {
                @Override
                public void onUserSegmentAdded(final CreateUserSegmentResponse response) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the request ran, and then
                            // nothing is shown or started.
                            if (!isAdded()) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            // Opens the new segment's details by the id the server returned, while
                            // this screen stays on the back stack.
                            Intent intent = SegmentDetailsActivity.makeIntent(getContext(), response.getUserSegmentId());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onUserSegmentAddedFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the progress layout is only hidden, so the user can try
                            // again.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Joins the ids with commas and no trailing comma. For example, ids 4, 9 and 12 give
         * "4,9,12", and an empty list gives an empty string.
         */
        private String getUserIdString(List<UserModel> selectedContacts) {
            StringBuilder userIds = new StringBuilder();
            for (int i = 0; i < selectedContacts.size(); i++) {
                userIds.append(selectedContacts.get(i).getId());

                // A comma is added only when another id follows.
                if ((i + 1) < selectedContacts.size()) {
                    userIds.append(",");
                }
            }

            return userIds.toString();
        }

        /**
         * Merges the adapter's current selections into selectedContacts, matching by id so no user
         * is stored twice. It only adds and never removes, because deselection is handled in
         * onUserSelected. It runs before each list clear.
         */
        private void addSelectedContacts() {
            List<UserModel> addedContacts = adapter.getSelectedContacts();
            for (UserModel contact : addedContacts) {
                boolean stored = false;
                for (UserModel saved : selectedContacts) {
                    if (saved.getId() == contact.getId()) {
                        stored = true;
                        break;
                    }
                }
                if (!stored) {
                    selectedContacts.add(contact);
                }
            }
        }
    }
}
