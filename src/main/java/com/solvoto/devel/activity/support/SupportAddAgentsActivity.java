/*
 * Lets the user pick users from a paged, searchable list and add them as posting members of one
 * community topic. The activity reads book, community and topic ids from its intent, hosts the
 * fragment, and sends search submits and search-focus loss to the fragment's clearAdapter and then
 * loadResults. Each page takes two requests: the invitable-users query returns ids, then a
 * community-users query for those ids returns the rows that appendResults shows. Selected ids live
 * in a list that is saved across recreation, and the add button posts them, broadcasts
 * REFRESH_TOPIC and finishes the activity.
 */
package com.solvoto.devel.activity.support;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.CommunityMembersRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetInvitableUsersInTopicRequest;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SupportAddAgentsActivity extends AbstractActivity {
    private static final String LOG_TAG = SupportAddAgentsActivity.class.getName();

    /**
     * Builds the launch intent. onCreate and setupToolbar read the three int extras back under the
     * same keys, and any missing one defaults to 0.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int communityTopicId) {
        Intent intent = new Intent(context, SupportAddAgentsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one with its saved selection, and replacing it here would reset
        // that state.
        if (savedInstanceState == null) {
            final SupportAddAgentsFragment fragment = SupportAddAgentsFragment.newInstance(getIntent().getExtras().getInt("bookId", 0),
                    getIntent().getExtras().getInt("communityId", 0),
                    getIntent().getExtras().getInt("communityTopicId", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_search, menu);

        // Get the SearchView and set the searchable configuration
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search_action).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.community_search_user_to_invite_in_topic));
        // Losing focus ends a search: the search view collapses, the menu is rebuilt, and the list
        // restarts from offset 0 with an empty filter, which also becomes the filter for later
        // pages.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    showProgressBar();

                    searchView.onActionViewCollapsed();
                    supportInvalidateOptionsMenu();

                    // The container may hold no fragment yet, hence the null check; any fragment
                    // found there is cast to the agents fragment.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null) {
                        final SupportAddAgentsFragment agentsFragment = (SupportAddAgentsFragment) fragment;
                        agentsFragment.clearAdapter();
                        agentsFragment.loadResults(0, 50, "");
                    }
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                showProgressBar();

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    final SupportAddAgentsFragment agentsFragment = (SupportAddAgentsFragment) fragment;
                    // Clearing first resets the paging state, so the scroll listener does not
                    // treat the old item count as already loaded; the query then becomes the
                    // fragment's filter for later pages.
                    agentsFragment.clearAdapter();
                    agentsFragment.loadResults(0, 50, s);
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return true;
    }

    private void setupToolbar() {
        final int bookId = getIntent().getIntExtra("bookId", 0);

        showBackButton();
        // The title and colours follow the book id from the intent, with branding words
        // substituted into the plural title string.
        getToolbar().setTitle(BrandingService.replaceSupportMemberBrandingPlural(this, bookId, getString(R.string.support_add_agents)));
        setColorsForBook(bookId);
    }

    /**
     * Holds the list, the selection and the paging state. View creation, the scroll listener and
     * the activity's search callbacks all fetch pages through loadResults.
     */
    public static class SupportAddAgentsFragment extends AbstractFragment {
        private final int DEFAULT_PAGING_COUNT = 50;
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        TextView emptyText;
        @BindView(R.id.add_members)
        Button addMembersButton;

        private CommunityMembersRecyclerAdapter adapter;
        private int bookId;
        private int communityId;
        private int topicId;
        private ArrayList<Integer> selectedUserIds;
        /**
         * True while a page request is outstanding. It starts true, so the scroll listener ignores
         * scrolling until the first page lands and the item count grows past previousTotal.
         */
        private boolean loading = true;
        private int firstVisiblePosition;
        /**
         * Item count seen when the last page arrived; a larger count means the pending page has
         * been added.
         */
        private int previousTotal = 0;
        /**
         * How close to the end, in rows, the user may scroll before the next page is requested.
         */
        private int visibleThreshold = 5;
        private boolean hasMore;
        private LinearLayoutManager layoutManager;
        private String flexFilter;
        /**
         * Rows to request when the view is rebuilt. appendResults sets it to the number of user
         * rows shown, so a recreated view reloads everything already seen in one request.
         */
        private int limit = DEFAULT_PAGING_COUNT;

        private Unbinder unbinder;

        public static SupportAddAgentsFragment newInstance(int bookId, int communityId, int topicId) {
            SupportAddAgentsFragment f = new SupportAddAgentsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            // Starts empty; onCreateView may replace it with the list saved in
            // onSaveInstanceState.
            selectedUserIds = new ArrayList<>();
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.community_generic_users_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // Restoring before setupView matters because setupView builds a new adapter around
            // whatever list selectedUserIds holds at that point.
            if (savedInstanceState != null) {
                selectedUserIds = savedInstanceState.getIntegerArrayList("selectedUsers");
            }

            setupView();
            // On first creation flexFilter is null and limit is 50; after a rebuild they carry the
            // last filter and the number of rows already shown.
            loadResults(0, limit, flexFilter);

            return view;
        }

        @OnClick(R.id.add_members)
        public void addMembersListener() {
            // With nothing selected, a dialog shows the branded none-selected message instead of
            // sending an empty id string.
            if (selectedUserIds.size() > 0) {
                addSelectedAgents();
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(BrandingService.replaceSupportMemberBrandingSingluar(getContext(), bookId, getString(R.string.support_add_agents_none_selected)))
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putIntegerArrayList("selectedUsers", selectedUserIds);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the bound views. The binding throws if unbind runs twice, so each call must
            // pair with the one bind in onCreateView.
            unbinder.unbind();
        }

        /**
         * Resets the paging state and empties the list before a new search. loading is set true so
         * the scroll listener waits for the first page of the new results before asking for more.
         */
        public void clearAdapter() {
            loading = true;
            hasMore = false;
            firstVisiblePosition = 0;
            previousTotal = 0;

            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        private void setupView() {
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);

            // activity is a field inherited from the base fragment; its book colour tints both the
            // spinner and the list scroll bar.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            setMembersButtonText();
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);
            // Infinite scroll, for example: with 51 items (50 users plus the loading row), 10
            // children on screen and the first visible at 37, 51 - 10 = 41 is at most 37 + 5 = 42,
            // so the next page is requested at offset 51 - 1 = 50.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // A count above previousTotal means the outstanding page has arrived, so
                    // loading is cleared and the new count recorded.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    if (!loading && hasMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                        loadResults(adapter.getItemCount() -1, DEFAULT_PAGING_COUNT, flexFilter);
                        // Set right after the request, so scroll events that come before the page
                        // lands do not fire duplicate requests.
                        loading = true;
                    }
                }
            });
            adapter.setListener(new CommunityMembersRecyclerAdapter.MemberSelectedListener() {
                @Override
                public void onMemberSelected(int position) {
                    // The selection state is read before toggling, so an unselected row adds its
                    // user id and a selected row removes it.
                    if (!adapter.isSelected(position)) {
                        selectedUserIds.add(adapter.getUserModel(position).getId());
                    } else {
                        // Integer.valueOf makes remove match by value; passing the int would call
                        // remove(int) and delete by index.
                        selectedUserIds.remove(Integer.valueOf(adapter.getUserModel(position).getId()));
                    }

                    adapter.toggleLineItemSelected(position);
                    adapter.notifyItemChanged(position);
                    // Refreshes the button count after every toggle.
                    setMembersButtonText();
                }
            });
        }

        private void setMembersButtonText() {
            // When the topic is not in the local database, the button text is left as the layout
            // set it.
            if (DatabaseService.getCommunityTopic(getActivity(), communityId, topicId) == null) {
                return;
            }

            // Exactly one selected uses the singular string; zero or several use the plural string
            // with the count formatted in, so 3 selected puts 3 into it.
            if (selectedUserIds.size() == 1) {
                addMembersButton.setText(BrandingService.replaceSupportMemberBrandingSingluar(getContext(), bookId, getString(R.string.support_add_one_agent)));
            } else {
                addMembersButton.setText(BrandingService.replaceSupportMemberBrandingPlural(getContext(), bookId, getString(R.string.support_add_many_agents, selectedUserIds.size())));
            }
        }

        /**
         * When more pages remain, the trailing loading row is moved behind the new items.
         * Otherwise it is removed for good, and an empty first result shows the empty text
         * instead.
         */
        private void appendResults(List<CommunityUserHashModel> newItems) {
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(newItems);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();

                // The loading row is not a user, so it is left out of the count: 100 user rows
                // plus the loading row gives a limit of 100.
                limit = (adapter.getItemCount() - 1);
            } else {
                if ((adapter.getItemCount() == 0 && newItems != null && newItems.size() == 0)) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(newItems);
                    adapter.notifyDataSetChanged();
                }
                // No loading row remains here, so the full item count is the number of user rows
                // shown.
                limit = adapter.getItemCount();
            }

            // Restores the position recorded by the scroll listener after the data-set change.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Starts the two-step page fetch. Only the invitable-users request takes offset, limit and
         * filter; the second request just resolves the returned ids into full user rows.
         */
        private void loadResults(int offset, int limit, String filter) {
            emptyText.setVisibility(View.GONE);

            // remember the filter so that further pages keep it
            flexFilter = filter;

            final GetInvitableUsersInTopicRequest request = new GetInvitableUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setOffset(offset);
            request.setLimit(limit);
            request.setFlexFilter(filter);
            V3CommunityService.getInstance(getActivity()).getInvitableUsersInTopic(request, new V3CommunityService.GetInvitableUsersInTopicListener() {
                @Override
                public void onInvitableUsersInTopicSucceeded(final CommunityUserListModel model) {
                    // The callback can arrive after the fragment has left its activity; then the
                    // result is dropped.
                    if (getActivity() == null) {return;}

                    // View changes are posted to the main thread, whatever thread the service
                    // calls back on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasMore is stored before appending because appendResults uses it to
                            // decide whether to keep a loading row.
                            hasMore = model.isHasMore();
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                final List<Integer> userIds = new ArrayList<>();
                                for (CommunityUserHashModel user : model.getUsers()) {
                                    userIds.add(user.getId());
                                }
                                // The ids are sent as one comma-separated string, and the progress
                                // view stays up until the second request finishes.
                                getCommunityUsersData(getUserIdString(userIds));
                            } else {
                                progressLayout.setVisibility(View.GONE);
                                // An empty page still goes through appendResults, so the empty
                                // text is shown or the final loading row is removed.
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });
                }

                @Override
                public void onInvitableUsersInTopicFailed() {
                    if (getActivity() == null) {return;}

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing loading lets the next scroll retry. isAdded keeps the views
                            // from being touched once the fragment is no longer added.
                            loading = false;
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        private void getCommunityUsersData(String userIds) {
            final GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(userIds);
            request.setForMyself(false);
            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener() {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel model) {
                    if (getActivity() == null) {return;}

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                // The rows come from the second request, and isAdded skips them if
                                // the fragment was removed in the meantime.
                                appendResults(model.getUsers());
                            }
                        }
                    });
                }

                @Override
                public void onGetUsersFailed() {
                    if (getActivity() == null) { return; }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
         * Posts all selected ids at once as posting users of the topic; the progress view stays
         * visible until a callback hides it.
         */
        private void addSelectedAgents() {
            progressLayout.setVisibility(View.VISIBLE);

            final PostingUsersInTopicRequest request = new PostingUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setUserIds(getUserIdString(selectedUserIds));
            V3CommunityService.getInstance(getActivity()).addPostingUsersForTopic(request, new V3CommunityService.PostingUsersListener() {
                @Override
                public void onPostingUsersSucceeded(CommunityFoldersHashModel model) {
                    if (getActivity() == null) { return; }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            // REFRESH_TOPIC is posted on the default EventBus, so subscribers to
                            // that action are told before this activity closes.
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void onPostingUsersFailed() {
                    if (getActivity() == null) { return; }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the spinner is hidden; the selection is kept, so the
                            // user can press the button again.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Joins ids with commas and no trailing comma, so [3, 7, 9] gives "3,7,9"; an empty list
         * appends nothing.
         */
        private String getUserIdString(List<Integer> userIds) {
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < userIds.size(); i++) {
                builder.append(userIds.get(i).intValue());
                if ((i + 1) < userIds.size()) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
    }

}
