/*
 * Shows the members of a community topic as a paged list and lets the user pick a new owner; after
 * a confirm dialog it returns the picked user's id as a RESULT_OK result with the extra "userId".
 * The activity reads the community and topic ids from its intent and hosts one fragment that does
 * the work. Each page takes two service calls: topic members by offset and limit, then the full
 * records of those members, leaving out the session user, which are then appended to the adapter.
 * The fields loading, hasMore, topicOffset and pendingTopicOffset link the scroll listener, the
 * callbacks and pause/resume, so that only one page is requested at a time and a page cancelled in
 * onPause is requested again in onResume.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.CommunityListMembersAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityTopicGetUsersModel;
import com.solvoto.devel.model.community.CommunityTopicUserModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommunityChangeOwnerActivity extends AbstractActivity {
    public static final String LOG_TAG = CommunityChangeOwnerActivity.class.getName();

    /**
     * The extra keys must match the ones read in onCreate; a caller that wants the chosen user
     * back needs to start this intent for a result.
     */
    public static Intent makeIntent(Context context, int communityId, int topicId) {
        Intent i = new Intent(context, CommunityChangeOwnerActivity.class);
        i.putExtra("communityId", communityId);
        i.putExtra("communityTopicId", topicId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and a second replace would discard it; missing extras
        // fall back to 0.
        if (savedInstanceState == null) {
            int communityId = getIntent().getExtras().getInt("communityId", 0);
            int topicId = getIntent().getExtras().getInt("communityTopicId", 0);
            CommunityChangeOwnerFragment fragment = CommunityChangeOwnerFragment.newInstance(communityId, topicId);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.community_settings_change_owner));
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(CommunityChangeOwnerActivity.this));
    }

    /**
     * Loads and shows the member list, and sets the activity result when a member is confirmed.
     */
    public static class CommunityChangeOwnerFragment extends AbstractFragment {
        private Unbinder unbinder;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.list_empty)
        TextView emptyText;

        /**
         * Created in onCreate rather than onCreateView, so loaded rows stay with the fragment
         * across view recreation.
         */
        private CommunityListMembersAdapter adapter;
        private int communityId;
        private int topicId;
        private boolean hasMore;
        /**
         * Page size for a load that starts at offset 0; appendResults rewrites it from the
         * adapter's item count after every page.
         */
        private int limit = 50;

        private final int DEFAULT_PAGING_COUNT = 50;

        private LinearLayoutManager layoutManager;
        /**
         * Starts true so the scroll listener cannot start a second request before the first page
         * from onCreateView has returned.
         */
        private boolean loading = true;
        /**
         * Rows left below the visible ones at which the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Written by the scroll listener and used by appendResults to restore the scroll position
         * after the adapter is refreshed.
         */
        private int firstVisiblePosition;
        private int bookId;
        /**
         * Number of topic members already received, used as the offset of the next page.
         */
        private int topicOffset;
        /**
         * Becomes topicOffset once the page being loaded has been appended.
         */
        private int pendingTopicOffset;
        /**
         * Set when a page request was cancelled in onPause, so it is sent again in onResume.
         */
        private boolean reloadOnResume;

        /**
         * The ids travel as fragment arguments so they survive the fragment being recreated by the
         * system.
         */
        public static CommunityChangeOwnerFragment newInstance(int communityId, int topicId) {
            CommunityChangeOwnerFragment fragment = new CommunityChangeOwnerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("communityId", communityId);
            bundle.putInt("communityTopicId", topicId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            adapter = new CommunityListMembersAdapter(getActivity(), bookId, new ArrayList<>());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.community_change_owner_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            setupView();

            loadResults(0, limit);
            return rootView;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // With the options menu turned off, the framework does not call onCreateOptionsMenu
            // below while it stays off.
            setHasOptionsMenu(false);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // Reuses the search menu but hides its only action, so no search is offered here.
            menuInflater.inflate(R.menu.cab_search, menu);
            MenuItem searchItem = menu.findItem(R.id.search_action);
            searchItem.setVisible(false);
            super.onCreateOptionsMenu(menu, menuInflater);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Both requests are cancelled by tag so their callbacks do not update a paused screen.
            // A page still loading is requested again in onResume.
            reloadOnResume = loading;
            V3CommunityService.getInstance(getActivity()).cancel("usersInTopic");
            V3CommunityService.getInstance(getActivity()).cancel("usersInCommunity");
        }

        @Override
        public void onResume() {
            super.onResume();
            if (reloadOnResume) {
                // Resumes from the number of topic members already received; with nothing received
                // yet, the first-page size in limit is used, otherwise the fixed page of 50.
                loadResults(topicOffset, topicOffset == 0 ? limit : DEFAULT_PAGING_COUNT);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Nulls the bound view fields; the adapter and the paging state stay with the
            // fragment.
            unbinder.unbind();
        }

        private void setupView() {
            // Progress spinner and scrollbar take the current book's color, and the spinner stays
            // visible until the first page ends.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());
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
                    // Example: 50 items, 10 children on screen, first visible 36 gives 50 - 10 =
                    // 40 <= 36 + 5 = 41, so the next page is requested; hasMore false or a request
                    // in flight blocks it.
                    if (!loading && hasMore
                        && totalItemCount - visibleItemCount <= firstVisiblePosition + visibleThreshold) {
                        // End has been reached, load the next results
                        loadResults(topicOffset, DEFAULT_PAGING_COUNT);
                        // Set right after the call so that further scroll events do not queue the
                        // same offset again.
                        loading = true;
                    }
                }
            });

            adapter.setListener(new CommunityListMembersAdapter.MembersListener() {
                @Override
                public void onMemberSelected(int position) {
                    // The confirm text is filled with the member's first and last name; only the
                    // positive button sets the result and finishes the activity, and cancel leaves
                    // the list open.
                    final CommunityUserModel model = adapter.getUserItem(position);
                    new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.community_settings_change_owner_confirm, model.getFirstName() + " " + model.getLastName()))
                        .positiveText(android.R.string.ok)
                        .positiveColor(activity.getBookColor())
                        .negativeText(android.R.string.cancel)
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent();
                                intent.putExtra("userId", model.getId());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        })
                        .show();
                }
            });
        }

        /**
         * Requests a page of topic members; a non-empty page chains into getCommunityUsersData,
         * and either path ends in appendResults or in a failure handler that clears loading.
         */
        private void loadResults(int offset, int limit) {
            emptyText.setVisibility(View.GONE);
            // Cleared because the page is now being requested; onPause sets it again if this
            // request is still in flight.
            reloadOnResume = false;
            // Copied into a final local so the callback computes the next offset from the offset
            // this request used, not from topicOffset at callback time.
            final int requestOffset = offset;
            final GetUsersInTopicRequest usersRequest = new GetUsersInTopicRequest();
            usersRequest.setSessionId(AppUtils.getSessionId());
            usersRequest.setCommunityId(communityId);
            usersRequest.setTopicId(topicId);
            usersRequest.setOffset(offset);
            usersRequest.setLimit(limit);

            V3CommunityService.getInstance(getActivity()).getUsersInTopic(usersRequest, new V3CommunityService.UsersInTopicListener() {
                @Override
                public void onUsersInTopicSucceeded(final CommunityTopicGetUsersModel model) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasMore = model.isHasMore();
                            // Example: a request at offset 50 that returns 20 members gives 70;
                            // the session user still counts here, since the offset follows the
                            // server's list even though that user is not shown.
                            pendingTopicOffset = requestOffset + (model.getUsers() != null ? model.getUsers().size() : 0);
                            // A page with no users sends no second request and is appended
                            // directly as an empty page.
                            if (model.getUsers() != null && model.getUsers().size() > 0) {
                                List<Integer> userIds = new ArrayList<>();
                                for (CommunityTopicUserModel user: model.getUsers()) {
                                    // The session user is left out, so the current user cannot be
                                    // offered as the new owner.
                                    if (user.getUser().getId() != AppUtils.getSessionUserId()) {
                                        userIds.add(user.getUser().getId());
                                    }
                                }

                                getCommunityUsersData(getUserIdString(userIds));
                            }
                            else {
                                progressLayout.setVisibility(View.GONE);
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });
                }

                @Override
                public void onUsersInTopicFailed() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // topicOffset is unchanged on failure, so the next scroll trigger or
                            // resume asks for the same offset again.
                            progressLayout.setVisibility(View.GONE);
                            loading = false;
                        }
                    });
                }
            });
        }

        private void getCommunityUsersData(String ids) {
            GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(ids);
            request.setForMyself(false);

            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener() {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel model) {
                    // A response arriving after the fragment has left its activity is dropped,
                    // because the views and getActivity() are no longer usable.
                    if (getActivity() == null || !isAdded() || isDetached()) {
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
                            // loading is cleared even when the fragment is no longer added, but
                            // the view is touched only while it is added.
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
         * Commits the offset of the page just received, refreshes the adapter and reopens paging;
         * it runs once per successful page, including an empty one.
         */
        private void appendResults(List<CommunityUserHashModel> users) {
            topicOffset = pendingTopicOffset;
            // While more pages exist the loading row is taken off, the new rows are added and the
            // loading row is put back, so it stays last.
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(users);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                limit = adapter.getItemCount() - 2;
            }
            else {
                // The empty text appears only when there are no more pages, nothing has been shown
                // so far and this page is empty; a null list skips it and goes to the adapter.
                if (adapter.getItemCount() == 0
                    && users != null
                    && users.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(users);
                    adapter.notifyDataSetChanged();
                }
                limit = adapter.getItemCount();
            }

            loading = false;
            // Brings back the position the scroll listener recorded, because notifyDataSetChanged
            // rebinds every row.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Removes duplicate ids, keeping the first-seen order, and joins them with commas; for
         * example [5, 3, 5, 8] gives "5,3,8".
         */
        private String getUserIdString(List<Integer> ids) {
            List<Integer> uniqueUserIdList = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < ids.size(); i++) {
                if (!uniqueUserIdList.contains(ids.get(i))) {
                    uniqueUserIdList.add(ids.get(i));
                }
            }

            for (int j = 0; j < uniqueUserIdList.size(); j++) {
                stringBuilder.append(uniqueUserIdList.get(j));
                if ((j + 1)< uniqueUserIdList.size()) {
                    stringBuilder.append(",");
                }
            }

            return stringBuilder.toString();
        }
    }
}
