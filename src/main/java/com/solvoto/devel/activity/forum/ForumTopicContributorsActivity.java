/*
 * Shows the users allowed or barred from posting in one forum topic, as a paged list. The activity
 * only passes the community and topic ids from its intent to a fragment. The fragment asks the
 * community service for one page of user ids from the topic's blacklist or whitelist, then fetches
 * full user data for those ids and appends it to the adapter. The fields loading, hasMore, limit
 * and firstVisiblePosition are shared between the scroll listener, the service callbacks and
 * appendResults to control paging. setupView has to run before loadResults, because loadResults
 * reads the topicModel that setupView loads.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.contact.ContactDetailsActivity;
import com.solvoto.devel.adapter.CommunityListMembersAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forum Topic Contributors Activity
 *
 */
public class ForumTopicContributorsActivity extends AbstractActivity{
    private static final String LOG_TAG = ForumTopicContributorsActivity.class.getName();

    /**
     * The extra keys written here are the ones onCreate reads back; if one is missing, 0 is used.
     */
    public static Intent makeIntent(Context context, int communityId, int communityTopicId) {
        Intent intent = new Intent(context, ForumTopicContributorsActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // When the activity is recreated the fragment manager restores the earlier fragment, so a
        // new one is added only on first creation.
        if (savedInstanceState == null) {
            ForumTopicContributorsFragment fragment =
                    ForumTopicContributorsFragment.newInstance(getIntent().getExtras().getInt("communityId", 0),
                            getIntent().getExtras().getInt("communityTopicId", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(com.solvoto.devel.R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * take care of all the toolbar setup.
     */
    private void setupToolbar() {
        showBackButton();
        // use the colors of the last viewed book
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    /**
     * Owns the list, its paging state and the two-step user lookup. Each request result arrives in
     * a service callback and is moved onto the UI thread before any view is touched.
     */
    public static class ForumTopicContributorsFragment extends AbstractFragment {

        @BindView(com.solvoto.devel.R.id.progress_bar_layout) RelativeLayout progressLayout;
        @BindView(com.solvoto.devel.R.id.progress_bar) ProgressBar progressBar;
        @BindView(com.solvoto.devel.R.id.list) CustomScrollBarRecyclerView listView;
        @BindView(com.solvoto.devel.R.id.list_empty) EmptyDataLayout emptyText;
        @BindView(com.solvoto.devel.R.id.fab) FloatingActionButton fab;

        private Unbinder unbinder;

        /**
         * The page size for scroll-triggered loads and the smallest limit used after the last page
         * has been loaded.
         */
        private final int DEFAULT_PAGING_COUNT = 50;
        /**
         * Set while a scroll-triggered page is in flight, so further scrolling does not start a
         * second request. Cleared by appendResults and by every failure callback.
         */
        private boolean loading = false;
        private int firstVisiblePosition;
        private int previousTotal = 0;
        /**
         * The number of rows before the end of the list at which the next page is requested.
         */
        private int visibleThreshold = 5;
        private LinearLayoutManager layoutManager;
        private CommunityListMembersAdapter adapter;
        private boolean hasMore;
        /**
         * The size of a load from offset 0. appendResults sets it to the number of users shown, so
         * a refresh fetches everything already on screen in one request.
         */
        private int limit = DEFAULT_PAGING_COUNT;

        private int communityId;
        private int topicId;
        private int bookId;
        private CommunityTopicModel topicModel;

        public static ForumTopicContributorsFragment newInstance(int communityId, int communityTopicId) {
            ForumTopicContributorsFragment fragment = new ForumTopicContributorsFragment();

            Bundle args = new Bundle();
            args.putInt("communityId", communityId);
            args.putInt("communityTopicId", communityTopicId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");
            // The book is taken from preferences and not from the arguments, so it matches the
            // book the activity used for its colors.
            bookId = RetrievePreferences.getLastBookViewed(getActivity());

            // Registering twice is avoided, because onCreate can run on a fragment that is still
            // registered.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            final View view = getActivity().getLayoutInflater()
                    .inflate(com.solvoto.devel.R.layout.recycler_view_with_fab_layout, container, false);
            // The unbinder is kept so onDestroyView can release the bound views.
            unbinder = ButterKnife.bind(this, view);

            setupView();
            // The first page starts at offset 0 and uses the current limit, which is 50 on first
            // creation.
            loadResults(0, limit);

            return view;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            setHasOptionsMenu(false);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // inflate the menu resource. note: will result in onPrepareOptionsMenu() get called
            inflater.inflate(R.menu.cab_search, menu);
            // The search item is inflated but hidden, so this screen offers no search.
            MenuItem itemSearch = menu.findItem(R.id.search_action);
            // search is hidden here
            itemSearch.setVisible(false);
            // call the base class after our search stuff is done
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType actionType) {
            // A refresh builds a new empty adapter and reloads from 0 with limit. For example,
            // after two full pages with more remaining, the adapter holds 100 users plus the
            // loading row, limit is 100, and all of them are fetched again in one call.
            if (EventBusActionType.REFRESH_TOPIC == actionType) {
                setupView();
                loadResults(0, limit);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // This nulls the bound view fields, so no callback may touch them after this point;
            // the isAdded checks in the callbacks protect that.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

        @OnClick(R.id.fab)
        public void fabListener() {
            // Opens the invite screen for the same community and topic.
            startActivity(ForumTopicInviteMemberPagingActivity.makeIntent(getActivity(), communityId, topicId));
        }

        private void setupView() {
            // A new adapter is created on every call, so a refresh starts from an empty list and
            // not from the old rows.
            adapter = new CommunityListMembersAdapter(getActivity(), bookId, new ArrayList<CommunityUserHashModel>());
            // The topic is read from the local database. If it is null, no empty-state text is set
            // and loadResults sends no request.
            topicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);

            fab.setColorNormal(activity.getBookColor());
            fab.setColorPressed(activity.getBookColorDarkTint());
            progressBar.getIndeterminateDrawable().setColorFilter(
                    activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The progress overlay stays until a success or failure callback hides it.
            progressLayout.setVisibility(View.VISIBLE);

            // Show the fab if the user is author of the book
            if (DatabaseService.isBookAuthor(getContext(), bookId)) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }

            if (topicModel != null) {
                // There are two empty data layout messages, on for the restricted (blacklist) and one for the whitelist
                if (topicModel.isPostingIsRestricted()) {
                    emptyText.setWidgetIds(R.mipmap.account_card_details_256dp,
                            R.string.empty_contacts_users,
                            R.string.empty_forum_contributors_blacklisted);
                } else {
                    emptyText.setWidgetIds(R.mipmap.account_card_details_256dp,
                            R.string.empty_forum_contributors_whitelisted_title,
                            R.string.empty_forum_contributors_whitelisted);
                }
            }

            // Kept hidden until appendResults finds that the first page is empty.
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

                    // The number of children is the number of rows currently laid out, which is
                    // close to the visible count.
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!loading && hasMore) {
                        // Example: with 50 users plus the loading row, totalItemCount is 51. With
                        // 10 rows on screen, 51 - 10 = 41 <= first + 5, so the load fires once the
                        // first visible position reaches 36.
                        if ((totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                            // End has been reached
                            loadResults(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT);
                            loading = true;
                        }
                    }
                }
            });
            adapter.setListener(new CommunityListMembersAdapter.MembersListener() {
                @Override
                public void onMemberSelected(int position) {
                    // open the contact details when the contacts feature is enabled
                    if (DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.CONTACTS.getId())) {
                        // The adapter maps the tapped position back to its user model, whose id
                        // the contact details screen needs.
                        CommunityUserModel model = adapter.getUserItem(position);
                        final Intent intent = ContactDetailsActivity.makeIntent(getContext(),
                                bookId, model.getId());
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * This method is used for the load pagination request.  It will retrieve a specific range
         * of the adapter content.
         * @param offset Used for pagination, where the request should first start.
         * @param limit The limit of items to fetch in the response.
         */
        private void loadResults(int offset, int limit) {
            // Always set empty text to gone before making another call so a flash is avoided
            emptyText.setVisibility(View.GONE);
            // The request carries the session, the community and topic, and the paging window. The
            // same request object is used by whichever list endpoint is chosen below.
            final GetUsersInTopicRequest request = new GetUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setOffset(offset);
            request.setLimit(limit);

            /*
                The blacklist is fetched for authors of the book when posting in the topic is not
                restricted; in every other case the whitelist is fetched.
             */
            if (topicModel != null) {
                // When topicModel is null, neither branch runs and the progress overlay stays
                // visible.
                if (!topicModel.isPostingIsRestricted() && DatabaseService.isBookAuthor(getContext(), bookId)) {
                    getBlacklistedUsers(request);
                } else {
                    getWhitelistedUsers(request);
                }
            }
        }

        /**
         * The first of two steps: the blacklist endpoint returns only user hashes and a hasMore
         * flag, and the ids collected from them are resolved into full user data by
         * getCommunityUsersData.
         */
        private void getBlacklistedUsers(GetUsersInTopicRequest request) {
            V3CommunityService.getInstance(getActivity()).getBlacklistUsersInTopic(request,
                    new V3CommunityService.FilteredUsersInTopicListener() {
                        @Override
                        public void onFilteredUsersInTopicSucceeded(final CommunityUserListModel model) {
                            // No activity means the fragment has already left its screen, so there
                            // is no UI thread handle and the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread, because the fragment can be
                                    // detached between the post and the run.
                                    if (isAdded()) {
                                        // Stored before appendResults runs, because appendResults
                                        // uses it to decide whether to keep a loading row.
                                        hasMore = model.isHasMore();
                                        if (model.getUsers() != null && model.getUsers().size() > 0) {
                                            List<Integer> userIds = new ArrayList<>();
                                            for (CommunityUserHashModel item : model.getUsers()) {
                                                userIds.add(item.getId());
                                            }
                                            getCommunityUsersData(getUserIdString(userIds));
                                        } else {
                                            // An empty page skips the second request.
                                            // appendResults receives an empty list and shows the
                                            // empty state if nothing is loaded yet.
                                            progressLayout.setVisibility(View.GONE);
                                            appendResults(new ArrayList<CommunityUserHashModel>());
                                        }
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
                                    // Reset even when the fragment is detached, so a later scroll
                                    // can try the page again.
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
         * Same flow as getBlacklistedUsers but calls the whitelist endpoint, and it returns early
         * when the fragment is no longer added.
         */
        private void getWhitelistedUsers(GetUsersInTopicRequest request) {
            V3CommunityService.getInstance(getActivity()).getWhitelistUsersInTopic(request,
                    new V3CommunityService.FilteredUsersInTopicListener() {
                        @Override
                        public void onFilteredUsersInTopicSucceeded(final CommunityUserListModel model) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    hasMore = model.isHasMore();
                                    if (model.getUsers() != null && model.getUsers().size() > 0) {
                                        List<Integer> userIds = new ArrayList<>();
                                        for (CommunityUserHashModel item : model.getUsers()) {
                                            userIds.add(item.getId());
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
         * The second step: it fetches full user data for the comma-separated ids of one page, then
         * hides the progress overlay and appends the users to the list.
         */
        private void getCommunityUsersData(String userIds) {
            final GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(userIds);
            request.setForMyself(false);

            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request,
                    new V3CommunityService.CommunityGetUsersListener() {
                        @Override
                        public void onGetUsersSucceeded(final CommunityUserListModel model) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    progressLayout.setVisibility(View.GONE);
                                    // The user order is whatever the service returns, not the
                                    // order of the ids that were sent.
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
         * Adds a page to the adapter. While more pages remain, the loading row is removed, the
         * users are added and the row is added back, so it always stays last. That matches the
         * minus one used for offset and limit.
         */
        private void appendResults(List<CommunityUserHashModel> list) {
            if (hasMore) {
                adapter.removeLoadingItem();
                adapter.addLineItems(list);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                // Only the users are counted: 101 rows minus the loading row gives 100.
                limit = adapter.getItemCount() - 1;
            } else {
                // The adapter is empty only on the first page after setupView, so the empty state
                // is never shown on top of rows that were already loaded.
                if (adapter.getItemCount() == 0 && list != null && list.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(list);
                    adapter.notifyDataSetChanged();
                }
                // On the last page, a refresh asks for at least a full page. For example, 30 users
                // gives limit 50, and 120 users gives 120.
                limit = Math.max(adapter.getItemCount(), DEFAULT_PAGING_COUNT);
            }
            loading = false;
            // notifyDataSetChanged can move the scroll position, so it is set back to the row that
            // was first visible at the last scroll.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Removes duplicate ids, keeping the first occurrence in order, and joins them with commas
         * without a trailing comma. For example, [7, 3, 7, 9] becomes "7,3,9". The callers only
         * pass lists that are not empty.
         */
        private String getUserIdString(List<Integer> userIds) {
            List<Integer> tempUserIds = new ArrayList<>();
            // remove any duplicates in the list of user ids
            for(int i = 0; i < userIds.size(); i++) {
                int userId = userIds.get(i);

                if (!tempUserIds.contains(userId)) {
                    tempUserIds.add(userId);
                }
            }

            StringBuilder s = new StringBuilder();
            for (int i = 0; i < tempUserIds.size(); i++) {
                s.append(tempUserIds.get(i));
                if ((i + 1) < tempUserIds.size()) {
                    s.append(",");
                }
            }
            return s.toString();
        }
    }
}
