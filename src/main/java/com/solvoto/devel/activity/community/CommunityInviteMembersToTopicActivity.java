/*
 * Shows a paged, searchable list of community users who can be invited to a topic, lets the user
 * toggle a selection, and posts the invitation. The activity hosts the fragment and sends search
 * submissions and search-focus loss to the fragment as clearAdapter followed by loadResults.
 * Loading is a chain: loadResults fetches one page of invitable user ids, getCommunityUsersData
 * fetches the full records for those ids, and appendResults adds them to the adapter, while a
 * scroll listener asks for the next page. The selected ids live in selectedUserIds, which is
 * handed to the adapter and saved across recreation. Inviting posts the ids, then fetches topics,
 * and on success opens the topic detail screen and finishes.
 */
package com.solvoto.devel.activity.community;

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

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.CommunityMembersRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetInvitableUsersInTopicRequest;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.PostInviteUsersToTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick community members and invite them to a topic.
 */
public class CommunityInviteMembersToTopicActivity extends AbstractActivity {

    private static final String LOG_TAG = CommunityTopicMembersActivity.class.getName();

    /**
     * The extra keys must match the ones read in onCreate, which falls back to 0 when a key is
     * absent.
     */
    public static Intent makeIntent(Context context, int communityId, int communityTopicId) {
        Intent intent = new Intent(context, CommunityInviteMembersToTopicActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing fragment, and replacing it would throw away its restored selection
        // and filter.
        if (savedInstanceState == null) {

            CommunityInviteMembersToTopicFragment fragment = CommunityInviteMembersToTopicFragment.newInstance(
                    getIntent().getExtras().getInt("communityId", 0),
                    getIntent().getExtras().getInt("communityTopicId", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource must contain an item with id search_action whose action view is a
        // support SearchView, because the cast below depends on it.
        getMenuInflater().inflate(R.menu.cab_search, menu);

        // search for users to invite
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search_action).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.community_search_user_to_invite_in_topic));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search field loses focus, the search closes and the list reloads from
                // offset 0, 50 rows at a time, with an empty filter, dropping any previous query.
                if (!hasFocus) {
                    showProgressBar();
                    searchView.onActionViewCollapsed();
                    // Invalidating the menu makes onCreateOptionsMenu run again, which builds a
                    // fresh SearchView with these listeners.
                    supportInvalidateOptionsMenu();
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null) {
                        // The cast assumes the container only ever holds this fragment, which
                        // onCreate puts there.
                        CommunityInviteMembersToTopicFragment communityFragment = (CommunityInviteMembersToTopicFragment) fragment;
                        communityFragment.clearAdapter();
                        communityFragment.loadResults(0, 50, "");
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
                    CommunityInviteMembersToTopicFragment communityFragment = (CommunityInviteMembersToTopicFragment) fragment;
                    // clearAdapter runs first so the new results do not append after the old ones,
                    // and so the scroll listener's counters start again from zero.
                    communityFragment.clearAdapter();
                    communityFragment.loadResults(0, 50, query);
                }
                // Returning false lets the SearchView still perform its default handling of the
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads anything; only a submit or loss of focus starts a new
                // search.
                return false;
            }
        });

        return true;
    }

    private void setupToolbar() {
        showBackButton();
        getToolbar().setTitle(getString(R.string.community_invite_members));
        // The toolbar colours follow the book the user last viewed, as stored in preferences.
        int bookId = RetrievePreferences.getLastBookViewed(this);
        setColorsForBook(bookId);
    }

    /**
     * Displays the users that can be invited to the topic and allows selecting them
     */
    public static class CommunityInviteMembersToTopicFragment extends AbstractFragment {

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

        private Unbinder unbinder;
        private CommunityMembersRecyclerAdapter adapter;
        private LinearLayoutManager layoutManager;
        private String flexFilter;
        /**
         * DEFAULT_PAGING_COUNT is the page size for pages requested by scrolling. limit only sizes
         * the first load in onCreateView.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * loading is true from a page request until the scroll listener sees the item count grow
         * past previousTotal. While it is true, no further page is requested.
         */
        private boolean loading = true;
        private boolean hasMore;
        private int previousTotal = 0;
        /**
         * A new page is requested once the last rows come within this many rows of being visible.
         */
        private int visibleThreshold = 5;
        private int firstVisiblePosition;
        /**
         * appendResults sets limit to the number of user rows loaded, so a recreated view
         * refetches that many rows in one request from offset 0. For example, after two full pages
         * with more remaining, limit is 100.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        private ArrayList<Integer> selectedUserIds;
        private int communityId;
        private int topicId;

        public static CommunityInviteMembersToTopicFragment newInstance(int communityId, int communityTopicId) {
            CommunityInviteMembersToTopicFragment fragment = new CommunityInviteMembersToTopicFragment();
            Bundle args = new Bundle();
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments are always set by newInstance; without them getArguments() would be
            // null here.
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");
            selectedUserIds = new ArrayList<>();
            // This adapter is replaced in setupView. It only exists so that adapter calls made
            // before the view is created have an object to work on.
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.community_generic_users_layout, container, false);

            unbinder = ButterKnife.bind(this, fragmentView);

            // The saved selection and filter replace the fresh values before setupView. This means
            // the rebuilt adapter and the button label see the restored selection.
            if (savedInstanceState != null) {
                selectedUserIds = savedInstanceState.getIntegerArrayList("selectedUsers");
                flexFilter = savedInstanceState.getString("flexFilter");
            }

            setupView();
            // On first creation flexFilter is null, so the first page is unfiltered. After
            // recreation the saved query is reused.
            loadResults(0, limit, flexFilter);

            return fragmentView;
        }

        @OnClick(R.id.add_members)
        public void addMembersListener() {
            // The progress overlay stays up until the invite chain ends, either in getTopics or in
            // the failure callback.
            progressLayout.setVisibility(View.VISIBLE);
            PostInviteUsersToTopicRequest request = new PostInviteUsersToTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            // The selected ids are joined with commas. With nothing selected, an empty string is
            // still sent.
            request.setUserIds(getUserIdString(selectedUserIds));
            V3CommunityService.getInstance(getActivity()).inviteUsersToTopic(request, new V3CommunityService.EmptyReturnListener() {
                @Override
                public void onSuccess() {
                    // The callback can arrive after the fragment has left its activity, so a null
                    // activity ends it. The view work is then moved to the UI thread.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful invite does not refresh this list. Instead, fetching
                            // topics leads to the topic detail screen.
                            getTopics();
                        }
                    });
                }

                @Override
                public void onFailure() {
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
         * The received topic model is not read. Success only leads to opening the detail screen
         * for this community and topic, using the last viewed book id and 0 as the final argument.
         */
        private void getTopics() {
            GetUserTopicsRequest request = new GetUserTopicsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setCommunityId(communityId);

            V3CommunityService.getInstance(getActivity()).getTopics(request, new V3CommunityService.CommunityTopicsListener() {
                @Override
                public void onTopicsReceived(final CommunityFoldersModel model) {
                    // This check also stops the navigation when the fragment was removed while the
                    // request was running.
                    if (getActivity() == null || !isAdded() || isDetached()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                int bookId = RetrievePreferences.getLastBookViewed(getActivity());
                                Intent intent = CommunityTopicDetailPagingActivity.
                                        makeIntent(getContext(), bookId, communityId, topicId, 0);
                                startActivity(intent);
                                // Finishing removes the invite screen, so Back from the detail
                                // screen does not return to it.
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onTopicsError() {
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

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // These values are read back in onCreateView, not in onCreate.
            outState.putIntegerArrayList("selectedUsers", selectedUserIds);
            outState.putString("flexFilter", flexFilter);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // After unbind the view fields are null, which is why the later callbacks check
            // isAdded() before touching them.
            unbinder.unbind();
        }

        /**
         * Resetting the paging state with loading set to true makes the scroll listener wait until
         * the new first page raises the item count above previousTotal, which is now 0. Only then
         * is paging enabled again.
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
            // A fresh adapter with an empty list avoids duplicate rows when a recreated view
            // reloads from offset 0. It also receives the selectedUserIds restored from saved
            // state.
            adapter = new CommunityMembersRecyclerAdapter(getActivity(), new ArrayList<CommunityUserHashModel>(), selectedUserIds);

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The button label is a plural string filled in with the current selection count.
            addMembersButton.setText(getResources().getQuantityString(R.plurals.community_topic_invite_members, selectedUserIds.size(), selectedUserIds.size()));

            listView.setScrollBarColor(activity.getBookColor());
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);

            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Worked example: the first page leaves 51 items, namely 50 users plus a
                    // loading row, so loading becomes false and previousTotal becomes 51. With 10
                    // rows visible and the first visible at 36, 51 - 10 = 41 <= 36 + 5, so the
                    // next page is requested.
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && hasMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                        // The offset is the item count minus the loading row, which is 50 in the
                        // example. Setting loading to true blocks repeat requests until that page
                        // arrives.
                        loadResults(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT,flexFilter);
                        loading = true;
                    }
                }
            });
            adapter.setListener(new CommunityMembersRecyclerAdapter.MemberSelectedListener() {
                @Override
                public void onMemberSelected(int position) {
                    // Whether to add or remove is decided from the adapter's state before it is
                    // toggled. That keeps selectedUserIds and the highlighted rows in step.
                    if (!adapter.isSelected(position)) {
                        selectedUserIds.add(adapter.getUserModel(position).getId());
                    } else {
                        // Integer.valueOf makes this remove by value rather than by index.
                        selectedUserIds.remove(Integer.valueOf(adapter.getUserModel(position).getId()));
                    }
                    adapter.toggleLineItemSelected(position);
                    adapter.notifyItemChanged(position);
                    addMembersButton.setText(getResources().getQuantityString(R.plurals.community_topic_invite_members,
                            selectedUserIds.size(), selectedUserIds.size()));
                }
            });
        }

        private void appendResults(List<CommunityUserHashModel> data) {
            // hasMore is set by the page callback before this runs. When more pages remain, the
            // loading row is moved to the end after the new items.
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(data);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                // The loading row is excluded, so limit counts only user rows.
                limit = adapter.getItemCount() - 1;
            } else {
                // The empty text appears only when both the list and this page are empty. An empty
                // later page just removes the loading row.
                if (adapter.getItemCount() == 0 && data != null && data.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(data);
                    adapter.notifyDataSetChanged();
                }
                limit = adapter.getItemCount();
            }

            // Scrolling back to the last first-visible row keeps the user's place after
            // notifyDataSetChanged.
            listView.scrollToPosition(firstVisiblePosition);
        }

        private void loadResults(int offset, int limit, String flexFilter) {
            // The filter is stored so that scroll paging and onSaveInstanceState use the same
            // query.
            this.flexFilter = flexFilter;
            emptyText.setVisibility(View.GONE);

            GetInvitableUsersInTopicRequest request = new GetInvitableUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setOffset(offset);
            request.setLimit(limit);
            request.setFlexFilter(flexFilter);

            V3CommunityService.getInstance(getActivity()).getInvitableUsersInTopic(request, new V3CommunityService.GetInvitableUsersInTopicListener() {
                @Override
                public void onInvitableUsersInTopicSucceeded(final CommunityUserListModel model) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasMore = model.isHasMore();
                            // Only the ids are taken from this response, and the full user records
                            // come from getCommunityUsersData. An empty page skips that second
                            // call and goes straight to appendResults.
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                List<Integer> userIds = new ArrayList<>();
                                for (CommunityUserHashModel u: model.getUsers()) {
                                    userIds.add(u.getId());
                                }
                                getCommunityUsersData(getUserIdString(userIds));
                            } else {
                                progressLayout.setVisibility(View.GONE);
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });
                }

                @Override
                public void onInvitableUsersInTopicFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing loading on failure lets a later scroll near the end request
                            // the same page again, as long as more pages remain.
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
                            // The same reset as in the first step applies, so a failed detail
                            // fetch can be retried by scrolling.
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
         * Joins the ids with commas and no trailing separator. For example, [3, 8, 15] becomes
         * "3,8,15", [3] becomes "3", and an empty list becomes "".
         */
        private String getUserIdString(List<Integer> userIds) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < userIds.size(); ++i) {
                builder.append(userIds.get(i).intValue());
                if (i + 1 < userIds.size()) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
    }
}
