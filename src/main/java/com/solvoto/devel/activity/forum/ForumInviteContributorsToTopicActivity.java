/*
 * Shows a screen where the user picks community members and sends them to a topic's posting list.
 * Restricted topics use the add-posting-users call and other topics use the remove call. The
 * activity places one fragment in its container and turns search-box submits and focus loss into
 * the fragment's filter, reset and reload steps. The fragment loads a page of user ids for the
 * topic, then the community details for those ids, and appends them to a paged list that ends in a
 * loading row. Selected ids survive state saves, and a successful update posts a topic refresh and
 * closes the activity.
 */
package com.solvoto.devel.activity.forum;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForumInviteContributorsToTopicActivity extends AbstractActivity {

    private static final String LOG_TAG = ForumInviteContributorsToTopicActivity.class.getName();

    /**
     * Stores both ids under the keys that onCreate and setupToolbar read back; either reads as 0
     * if it is absent from the extras.
     */
    public static Intent makeIntent(Context context, int communityId, int communityTopicId) {
        Intent intent = new Intent(context, ForumInviteContributorsToTopicActivity.class);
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
        // restores the existing one, and replacing it here would throw away that fragment and its
        // saved selection.
        if (savedInstanceState == null) {
            Fragment fragment = ForumInviteContributorsToTopicFragment.newInstance(getIntent().getExtras().getInt("communityId", 0),
                    getIntent().getExtras().getInt("communityTopicId", 0));
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_search, menu);

        // Wires the search action. Submitting a query filters the fragment's list, and losing
        // focus collapses the box and reloads the list without a filter.
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.search_action);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.community_search_user_to_invite_in_topic));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus ends the search: the filter is cleared and paging restarts at
                // offset 0 with 50 users. supportInvalidateOptionsMenu makes onCreateOptionsMenu
                // run again, which rebuilds this search view.
                if (!hasFocus) {
                    showProgressBar();
                    searchView.onActionViewCollapsed();
                    supportInvalidateOptionsMenu();
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null) {
                        // The cast relies on the container holding the fragment that onCreate
                        // placed there.
                        ForumInviteContributorsToTopicFragment forumFragment = ((ForumInviteContributorsToTopicFragment) fragment);
                        forumFragment.flexFilter = null;
                        forumFragment.clearAdapter();
                        forumFragment.loadResults(0, 50);
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showProgressBar();
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    ForumInviteContributorsToTopicFragment forumFragment = ((ForumInviteContributorsToTopicFragment) fragment);
                    // The query stays as the filter for this request and for every later page
                    // request until the search box loses focus.
                    forumFragment.flexFilter = query;
                    forumFragment.clearAdapter();
                    forumFragment.loadResults(0, 50);
                }
                // Returning false also lets the SearchView carry out its own default submit
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not reload the list; only a submit does.
                return false;
            }
        });

        return true;
    }


    /**
     * Sets the toolbar's title depending on whether posting in the topic is restricted.
     */
    private void setupToolbar() {
        CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(this,
                (getIntent().getExtras().getInt("communityId", 0)),
                (getIntent().getExtras().getInt("communityTopicId", 0)));

        // If the topic is not in the local database the title is left unchanged, but the back
        // button and colors are still set below.
        if (communityTopicModel != null) {
            if (communityTopicModel.isPostingIsRestricted()) {
                getToolbar().setTitle(getString(R.string.forum_create_topic_blacklist_header));
            } else {
                getToolbar().setTitle(getString(R.string.forum_create_topic_whitelist_header));
            }
        }

        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    /**
     * Holds the list state and makes every network call. The scroll listener, the load callbacks
     * and clearAdapter all share the paging fields below, and they touch them only on the UI
     * thread.
     */
    public static class ForumInviteContributorsToTopicFragment extends AbstractFragment {

        private Unbinder unbinder;
        private final int DEFAULT_PAGING_COUNT = 50;

        /**
         * Ids of the ticked users. The list is shared with the adapter so rows can show their
         * selection, saved in onSaveInstanceState and restored in onCreateView.
         */
        private ArrayList<Integer> selectedUserIds;
        private AbstractActivity activity;
        private int communityId;
        private int topicId;
        /**
         * True while a page request is outstanding. It starts true so the scroll listener cannot
         * ask for a second page before the first one lands.
         */
        private boolean loading = true;
        private boolean hasMore;
        /**
         * The first visible row last recorded by the scroll listener; appendResults scrolls back
         * to it after each update.
         */
        private int firstVisiblePosition;
        /**
         * The item count at the moment the last load was seen to land; any growth past it clears
         * loading.
         */
        private int previousTotal = 0;
        /**
         * How many rows from the end of the list the user can reach before the next page is
         * requested.
         */
        private int visibleThreshold = 5;
        /**
         * Size of the first request when the view is built. appendResults sets it to the number of
         * users loaded, so a view rebuilt on the same fragment instance asks for all of them in
         * one request.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        private LinearLayoutManager layoutManager;
        private CommunityMembersRecyclerAdapter adapter;
        /**
         * The search text set by the activity; null means the list is not filtered.
         */
        private String flexFilter;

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

        /**
         * Creates a new instance of this class.
         *
         * @return the new fragment for the given community and topic
         */
        public static ForumInviteContributorsToTopicFragment newInstance(int communityId, int topicId) {
            ForumInviteContributorsToTopicFragment fragment = new ForumInviteContributorsToTopicFragment();

            Bundle args = new Bundle();
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", topicId);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Required empty public constructor.
         */
        public ForumInviteContributorsToTopicFragment() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host must be an AbstractActivity, because its book color tints the progress bar
            // and the scroll bar.
            activity = (AbstractActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            // If saved state holds a selection, onCreateView replaces this list. setupView
            // replaces the adapter made here.
            selectedUserIds = new ArrayList<>();
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.community_generic_users_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // The selection is restored before setupView, so the adapter built there shares the
            // saved list.
            if (savedInstanceState != null) {
                selectedUserIds = savedInstanceState.getIntegerArrayList("selectedUsers");
            }

            setupView();

            // limit is 50 on the first build; on later builds see the field above.
            loadResults(0, limit);

            return view;
        }

        @OnClick(R.id.add_members)
        public void addMembersListener() {
            // With at least one user ticked, the ids are joined into a comma list and sent. With
            // none ticked, a dialog asks the user to pick someone and nothing is sent.
            if (selectedUserIds.size() > 0) {
                progressLayout.setVisibility(View.VISIBLE);

                PostingUsersInTopicRequest request = new PostingUsersInTopicRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setCommunityId(communityId);
                request.setTopicId(topicId);
                request.setUserIds(getUserIdString(selectedUserIds));

                updateTopic(request);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.forum_invite_members_none_selected)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The same list is read back in onCreateView under this key.
            outState.putIntegerArrayList("selectedUsers", selectedUserIds);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the bound view fields; they stay null until onCreateView binds them again.
            unbinder.unbind();
        }

        /**
         * Resets paging to its starting state so the next loadResults builds a fresh list. loading
         * is set so the scroll listener waits for that load, and previousTotal drops to 0 so the
         * first rows that land clear loading.
         */
        public void clearAdapter() {
            // Clear the adapter of outdated members
            loading = true;
            hasMore = false;
            firstVisiblePosition = 0;
            previousTotal = 0;
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        /**
         * Initializes the default appearance of the view.
         */
        private void setupView() {
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);
            // The book color is read from the host captured in onAttach.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            setMembersButtonText();

            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);

            listView.setAdapter(adapter);

            // Scrolling
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll first checks whether an outstanding load has landed, then
                    // decides whether the next page is needed.
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // If it's loading still, but the total has changed then, we've loaded some more data
                    if (loading) {
                        // Example: after the first page lands, 50 users plus the loading row make
                        // 51 items. That is above previousTotal 0, so loading clears and
                        // previousTotal becomes 51.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // Example with 51 items and 10 rows on screen: 51 - 10 = 41, so the next page
                    // is requested once the first visible row reaches 36, because 36 + 5 = 41.
                    // Nothing is requested when hasMore is false.
                    if (!loading && hasMore && (totalItemCount - visibleItemCount) <=
                            (firstVisiblePosition + visibleThreshold)) {
                        // Worked offset: 50 users plus the trailing loading row give 51 items, so
                        // the request starts at 50. Setting loading right after the call blocks
                        // further requests until the count grows.
                        loadResults(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT);
                        loading = true;
                    }
                }
            });

            adapter.setListener(new CommunityMembersRecyclerAdapter.MemberSelectedListener() {
                @Override
                public void onMemberSelected(int position) {
                    // The selection state is read before the toggle, so the first tap adds the id
                    // and a second tap removes it.
                    if (!adapter.isSelected(position)) {
                        selectedUserIds.add(adapter.getUserModel(position).getId());
                    } else {
                        // The cast to Integer makes remove drop the matching id rather than the
                        // element at that index.
                        selectedUserIds.remove((Integer) adapter.getUserModel(position).getId());
                    }
                    adapter.toggleLineItemSelected(position);
                    adapter.notifyItemChanged(position);

                    // The button text follows the selection count after each toggle.
                    setMembersButtonText();
                }
            });
        }

        /**
         * Sets the text of the button indicating how many members will be added to the topic if the
         * button is pressed.
         */
        private void setMembersButtonText() {
            // Restricted topics use the whitelist plural and others the blacklist plural. The
            // selection count picks the plural form and is also the number shown. If the topic is
            // not found locally the text is left as it is.
            CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);

            if (communityTopicModel != null) {
                if (communityTopicModel.isPostingIsRestricted()) {
                    addMembersButton.setText(getResources().getQuantityString(R.plurals.forum_topic_whitelist_members, selectedUserIds.size(), selectedUserIds.size()));
                } else {
                    addMembersButton.setText(getResources().getQuantityString(R.plurals.forum_topic_blacklist_members, selectedUserIds.size(), selectedUserIds.size()));
                }
            }
        }

        /**
         * The request goes to the add call when the topic restricts posting and to the remove call
         * otherwise. If the topic is not in the local database, no request is sent.
         */
        private void updateTopic(PostingUsersInTopicRequest request) {
            CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);
            if (communityTopicModel != null) {
                if (communityTopicModel.isPostingIsRestricted()) {
                    whitelistTopic(request);
                } else {
                    blacklistTopic(request);
                }
            }
        }

        /**
         * Requests one page of ids from the topic's blacklist call, then passes them to
         * getCommunityUsersData to fetch full records. Results are posted to the UI thread and
         * dropped once the fragment has no activity.
         */
        private void getBlacklistedUsers(GetUsersInTopicRequest blacklistRequest) {
            // Get blacklisted users
            V3CommunityService.getInstance(getActivity()).getBlacklistUsersInTopic(blacklistRequest, new V3CommunityService.FilteredUsersInTopicListener() {
                @Override
                public void onFilteredUsersInTopicSucceeded(CommunityUserListModel model) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasMore must be set before appendResults runs, because appendResults
                            // uses it to decide whether a trailing loading row stays.
                            hasMore = model.isHasMore();

                            // Only get data for community users if there are people to query for
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                List<Integer> userIds = new ArrayList<Integer>();
                                List<CommunityUserHashModel> userLists = model.getUsers();

                                // Only the ids are taken from this page; the rows shown come from
                                // the community lookup.
                                for (CommunityUserHashModel items : userLists) {
                                    userIds.add(items.getId());
                                }
                                getCommunityUsersData(getUserIdString(userIds));
                            } else {
                                // No users to show
                                progressLayout.setVisibility(View.GONE);
                                // The empty append still runs. On a first page it shows the empty
                                // text; on a later page with hasMore false it removes the loading
                                // row.
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });

                }

                @Override
                public void onFilteredUsersInTopicFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing loading lets a later scroll ask for the page again while
                            // hasMore is still true.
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
         * Follows the same flow as getBlacklistedUsers, but uses the topic's whitelist call.
         */
        private void getWhitelistedUsers(GetUsersInTopicRequest getUserRequest) {
            // Get whitelisted users
            V3CommunityService.getInstance(getActivity()).getWhitelistUsersInTopic(getUserRequest, new V3CommunityService.FilteredUsersInTopicListener() {
                @Override
                public void onFilteredUsersInTopicSucceeded(CommunityUserListModel model) {
                    if (getActivity() == null) {
                        return;
                    }


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasMore = model.isHasMore();

                            // Only get data for community users if there are people to query for
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                List<Integer> userIds = new ArrayList<Integer>();
                                List<CommunityUserHashModel> userLists = model.getUsers();

                                for (CommunityUserHashModel items : userLists) {
                                    userIds.add(items.getId());
                                }
                                getCommunityUsersData(getUserIdString(userIds));
                            } else {
                                // No users to show
                                progressLayout.setVisibility(View.GONE);
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });
                }

                @Override
                public void onFilteredUsersInTopicFailed() {
                    if (getActivity() == null) {
                        return;
                    }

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
         * Sends the selection to the add-posting-users call. On success it posts REFRESH_TOPIC on
         * the default EventBus and finishes the activity. On failure it only hides the overlay, so
         * the selection stays for another try.
         */
        private void whitelistTopic(PostingUsersInTopicRequest whitelistTopicRequest) {
            // right now this will be blocking the entire screen until it's done
            progressLayout.setVisibility(View.VISIBLE);
            V3CommunityService.getInstance(getActivity()).addPostingUsersForTopic(whitelistTopicRequest,
                    new V3CommunityService.PostingUsersListener() {
                        @Override
                        public void onPostingUsersSucceeded(CommunityFoldersHashModel communityFoldersHashModel) {
                            if (getActivity() == null) {
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);
                                    // Refresh the posts in the older activities
                                    EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                                    getActivity().finish();
                                }
                            });
                        }

                        @Override
                        public void onPostingUsersFailed() {
                            if (getActivity() == null) {
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
        }

        /**
         * Same as whitelistTopic, but uses the remove-posting-users call.
         */
        private void blacklistTopic(PostingUsersInTopicRequest blacklistTopicRequest) {
            // right now this will be blocking the entire screen until it's done
            progressLayout.setVisibility(View.VISIBLE);
            V3CommunityService.getInstance(getActivity()).removePostingUsersForTopic(blacklistTopicRequest, new V3CommunityService.PostingUsersListener() {
                @Override
                public void onPostingUsersSucceeded(CommunityFoldersHashModel communityFoldersHashModel) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            // Refresh the posts in the older activities
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void onPostingUsersFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }


        /**
         * Example with hasMore true: 50 users plus the loading row make 51. That row is removed,
         * 50 more users are added and a new loading row follows, giving 101 items and a limit of
         * 100. With hasMore false the loading row is removed without a replacement, and limit
         * equals the item count.
         */
        private void appendResults(List<CommunityUserHashModel> users) {
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(users);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                limit = adapter.getItemCount() - 1;
            } else {
                // The empty text appears only when the list holds nothing and the page is empty,
                // so an empty first result is reported but an empty last page is not.
                if (adapter.getItemCount() == 0 && users != null && users.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(users);
                    adapter.notifyDataSetChanged();
                }
                limit = adapter.getItemCount();
            }

            // Returns to the row last recorded by the scroll listener. clearAdapter sets it to 0,
            // so a new search starts at the top.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Builds a page request with the current filter, offset and size, and routes it by the
         * topic's posting restriction. If the topic is missing locally nothing is requested and
         * the list stays as it is.
         */
        private void loadResults(int offset, int pageSize) {
            CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);

            // Any earlier empty notice is hidden first; appendResults shows it again if this load
            // comes back empty.
            emptyText.setVisibility(View.GONE);

            // construct the request
            GetUsersInTopicRequest request = new GetUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setFlexFilter(flexFilter);
            request.setOffset(offset);
            request.setLimit(pageSize);

            if (communityTopicModel != null) {
                if (communityTopicModel.isPostingIsRestricted()) {
                    getBlacklistedUsers(request);
                } else {
                    getWhitelistedUsers(request);
                }
            }

        }

        /**
         * Second stage of a page load: asks for the community details of the comma-joined ids,
         * then hides the overlay and appends the returned users on the UI thread.
         */
        private void getCommunityUsersData(String userIds) {
            GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(userIds);
            request.setForMyself(false);

            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener() {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel model) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            appendResults(model.getUsers());
                        }
                    });
                }

                @Override
                public void onGetUsersFailed() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // As with the id lookup, clearing loading lets a later scroll retry
                            // the page.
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
         * Joins the ids with commas and no spaces; for example, [3, 7, 9] gives 3,7,9.
         */
        private String getUserIdString(List<Integer> userIds) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < userIds.size(); i++) {
                builder.append(userIds.get(i));

                if ((i + 1) < userIds.size()) {
                    builder.append(",");
                }
            }

            return builder.toString();
        }
    }
}
