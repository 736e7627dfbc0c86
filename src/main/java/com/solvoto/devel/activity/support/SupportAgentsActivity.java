/*
 * Shows the agents of one community topic as a paged list with the topic owner as an extra row.
 * The activity reads book, community and topic ids from its intent, applies the book's colours
 * and, on first creation only, adds the fragment with those ids. The fragment builds its views and
 * adapter, fetches the owner's details and adds the owner row, then asks for one page of agent ids
 * in the topic, resolves those ids to user details with a second request and appends them.
 * Scrolling near the end requests the next page, and removing an agent posts REFRESH_TOPIC on
 * EventBus, which rebuilds the list and reloads it from offset zero.
 */
package com.solvoto.devel.activity.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.solvoto.devel.adapter.SupportAgentsRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.BrandingService;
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

public class SupportAgentsActivity extends AbstractActivity
{
    private static final String LOG_TAG = SupportAgentsActivity.class.getName();

    /**
     * Packs the three ids as int extras under the same keys that onCreate and setupToolbar read
     * back.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int communityTopicId)
    {
        Intent intent = new Intent(context, SupportAgentsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The intent is expected to carry extras, as makeIntent provides; a missing key reads as
        // 0.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        int communityId = getIntent().getExtras().getInt("communityId", 0);
        int communityTopicId = getIntent().getExtras().getInt("communityTopicId", 0);

        // When the activity is recreated the fragment manager restores the fragment it already
        // holds, so a new one is added only on first creation to avoid stacking a duplicate.
        if (savedInstanceState == null)
        {
            SupportAgentsFragment fragment = SupportAgentsFragment.newInstance(bookId, communityId, communityTopicId);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    private void setupToolbar()
    {
        // The book id is read again here so the toolbar colours match the same book the fragment
        // shows.
        int bookId = getIntent().getExtras().getInt("bookId", 0);
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Holds the list views and all paging state; each server call goes through V3CommunityService,
     * and results are applied on the UI thread via the hosting activity.
     */
    public static class SupportAgentsFragment extends AbstractFragment
    {
        @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.list) CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty) EmptyDataLayout emptyText;
        @BindView(R.id.fab) FloatingActionButton fab;

        private static final int DEFAULT_PAGING_COUNT = 50;

        private SupportAgentsRecyclerAdapter adapter;
        private LinearLayoutManager layoutManager;
        /**
         * First visible row as last seen while scrolling; appendResults scrolls back to it after
         * the adapter has been refreshed.
         */
        private int firstVisiblePosition;
        /**
         * True while a scroll-triggered page is in flight so onScrolled does not request the same
         * page twice; appendResults and the failure callbacks clear it.
         */
        private boolean loading = false;
        /**
         * How many rows before the end of the list the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Copied from each page response; it starts false, so scroll paging only begins after a
         * response has reported more data.
         */
        private boolean hasMore;
        /**
         * Page size for reloads from offset zero; after each append it becomes the number of rows
         * shown, not counting the loading row. Example: owner row, 50 agents and a loading row
         * give 52 items, so limit becomes 51.
         */
        private int limit = DEFAULT_PAGING_COUNT;

        private Unbinder unbinder;
        private int bookId, communityId, topicId;
        private CommunityTopicModel topicModel;
        private CommunityUserModel topicOwner;


        public SupportAgentsFragment()
        {
        }

        /**
         * The ids go into the arguments bundle rather than fields so they survive the fragment
         * being recreated.
         */
        public static SupportAgentsFragment newInstance(int bookId, int communityId, int communityTopicId)
        {
            SupportAgentsFragment fragment = new SupportAgentsFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("communityId", communityId);
            bundle.putInt("communityTopicId", communityTopicId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Keys must match those written by newInstance; onCreate reads them before any view or
            // request needs them.
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");
            topicId = getArguments().getInt("communityTopicId");

            // Checked first because EventBus refuses to register the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
        {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_with_fab_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // setupView must run before getOwnerData: it loads topicModel, whose owner id the
            // request needs, and creates the adapter that the owner callback adds to.
            setupView();
            getOwnerData();

            return view;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType event)
        {
            // Other event types are ignored; REFRESH_TOPIC starts over with a fresh adapter, puts
            // the cached owner row back first and reloads from offset zero with the current limit,
            // so roughly as many rows as before come back.
            if (EventBusActionType.REFRESH_TOPIC == event)
            {
                setupView();
                setupAdapter();
                if (topicOwner != null)
                {
                    adapter.addOwnerItem(topicOwner);
                }
                loadResults(0, limit);
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            // The bound views become null here, which is why the later request callbacks check
            // isAdded before touching them.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().unregister(this);
            }
        }

        @OnClick(R.id.fab)
        public void fabListener()
        {
            // Opens the screen for adding agents to this topic; the fab is shown only to book
            // authors (see setupView).
            startActivity(SupportAddAgentsActivity.makeIntent(getContext(), bookId, communityId, topicId));
        }

        private void setupView()
        {
            // The topic is read from the local database on every call, so getOwnerData and
            // refreshes see its current owner.
            topicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);

            fab.setColorNormal(activity.getBookColor());
            fab.setColorPressed(activity.getBookColorDarkTint());

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The progress layout stays visible until a load or a failure callback hides it.
            progressLayout.setVisibility(View.VISIBLE);

            if (DatabaseService.isBookAuthor(getContext(), bookId))
            {
                fab.setVisibility(View.VISIBLE);
            }
            else
            {
                fab.setVisibility(View.GONE);
            }

            String title = BrandingService.replaceSupportMemberBrandingPlural(getContext(), bookId, getString(R.string.empty_support_agents_title));
            String message = BrandingService.replaceSupportMemberBrandingPlural(getContext(), bookId, getString(R.string.empty_support_agents));

            emptyText.setWidgetText(R.mipmap.ic_ticket_256dp, title, message);
            emptyText.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());

            // Ending with setupAdapter means every call of setupView leaves an empty new adapter
            // behind.
            setupAdapter();
        }

        /**
         * Replaces the adapter and layout manager with new, empty ones, so any rows shown before
         * are dropped; callers must add the owner row again and reload if they want data shown.
         */
        private void setupAdapter()
        {
            adapter = new SupportAgentsRecyclerAdapter(requireContext(), bookId);
            layoutManager = new LinearLayoutManager(requireContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);

            listView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!loading && hasMore)
                    {
                        // Example: 56 items (owner, 54 agents, loading row), 10 children on screen
                        // and first visible position 41 give 56 - 10 = 46 <= 41 + 5 = 46, so the
                        // next page is requested at offset 54.
                        if (totalItemCount - visibleItemCount <= (firstVisiblePosition + visibleThreshold))
                        {
                            // The owner row, when present, and the trailing loading row are left
                            // out, so the offset counts only agent rows.
                            loadResults(adapter.getItemCount() - (topicOwner != null ? 2 : 1), DEFAULT_PAGING_COUNT);
                            // Blocks further scroll requests until appendResults or a failure
                            // callback resets the flag.
                            loading = true;
                        }
                    }
                }
            });

            adapter.setListener(new SupportAgentsRecyclerAdapter.MembersListener()
            {
                @Override
                public void onMemberSelected(int position)
                {
                    // When the contacts feature is off for the book, a tap on a member does
                    // nothing.
                    if (DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.CONTACTS.getId()))
                    {
                        CommunityUserModel userModel = adapter.getUserItem(position);
                        Intent i = ContactDetailsActivity.makeIntent(getContext(), bookId, userModel.getId());
                        startActivity(i);
                    }
                }

                @Override
                public void onMemberRemoved(int position)
                {
                    // The row's user id is sent to the server; the list is redrawn only after
                    // removal succeeds.
                    CommunityUserModel agentModel = adapter.getUserItem(position);
                    removeAgent(agentModel.getId());
                }
            });
        }

        /**
         * Applies one page of user details to the list and ends the loading state. While more
         * pages exist, the loading row is taken off, the users are added and the loading row is
         * put back at the end so it stays last. On the final page the loading row is removed for
         * good, unless the list holds nothing but the owner row and the page is empty, in which
         * case the empty layout is shown instead.
         */
        private void appendResults(List<CommunityUserHashModel> users)
        {
            emptyText.setVisibility(View.GONE);
            if (hasMore)
            {
                adapter.removeLoadingItem();
                adapter.addLineItems(users);
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();
                // Minus one for the loading row still in the adapter.
                limit = adapter.getItemCount() - 1;
            }
            else
            {
                // Example: with an owner row and an empty first page, itemCount is 1 and users has
                // size 0, so the empty layout appears and the owner row stays alone.
                if (adapter.getItemCount() == (topicOwner != null ? 1 : 0) && users != null && users.size() == 0)
                {
                    // there is no data display empty message
                    emptyText.setVisibility(View.VISIBLE);
                }
                else
                {
                    adapter.removeLoadingItem();
                    adapter.addLineItems(users);
                    adapter.notifyDataSetChanged();
                }
                limit = adapter.getItemCount();
            }

            loading = false;
            // notifyDataSetChanged can move the list, so the position saved during scrolling is
            // restored.
            listView.scrollToPosition(firstVisiblePosition);

            // hide short term ui elements
            progressLayout.setVisibility(View.GONE);
        }

        /**
         * Requests one page of agent ids in the topic; a non-empty page goes on to
         * getCommunityUsersData for user details, while an empty page goes straight to
         * appendResults with an empty list so the end of the list or the empty state is applied.
         */
        private void loadResults(final int offset, final int limit)
        {
            GetUsersInTopicRequest request = new GetUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setOffset(offset);
            request.setLimit(limit);

            V3CommunityService.getInstance(getActivity()).getWhitelistUsersInTopic(request, new V3CommunityService.FilteredUsersInTopicListener()
            {
                @Override
                public void onFilteredUsersInTopicSucceeded(final CommunityUserListModel model)
                {
                    // A response can arrive after the fragment has left its activity; with no
                    // activity there is no UI thread to post to, so the result is dropped.
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Set before either branch because appendResults decides how to treat
                            // the loading row from this value.
                            hasMore = model.isHasMore();

                            if (model.getUsers() != null && model.getUsers().size() > 0)
                            {
                                List<Integer> userIds = new ArrayList<>();
                                for (CommunityUserHashModel user : model.getUsers())
                                {
                                    userIds.add(user.getId());
                                }

                                // Duplicate ids are dropped by getUserIdString before they reach
                                // the details request.
                                getCommunityUsersData(getUserIdString(userIds));
                            }
                            else
                            {
                                appendResults(new ArrayList<CommunityUserHashModel>());
                            }
                        }
                    });
                }

                @Override
                public void onFilteredUsersInTopicFailed()
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Clearing the flag lets a later scroll retry the same page.
                            loading = false;
                            if (isAdded())
                            {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Fetches the topic owner's user details by the owner id in topicModel. On success the
         * owner becomes the first row and the first agent page is requested from offset zero; on
         * failure only the progress layout is hidden and no agent page is requested.
         */
        private void getOwnerData()
        {
            GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(Integer.toString(topicModel.getOwner().getId()));
            request.setForMyself(false);

            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener()
            {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel model)
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The request names a single id, so the owner is taken from the first
                            // entry of the response.
                            topicOwner = model.getUsers().get(0).getData();
                            adapter.addOwnerItem(topicOwner);
                            // Loading agents only after the owner row is added keeps the owner
                            // ahead of every agent row.
                            loadResults(0, limit);
                        }
                    });
                }

                @Override
                public void onGetUsersFailed()
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isAdded())
                            {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Resolves a comma separated id list to user details and appends them. On failure the
         * loading flag is cleared so scrolling can request the page again.
         */
        private void getCommunityUsersData(String userIds)
        {
            GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setUserIds(userIds);
            request.setForMyself(false);

            V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener()
            {
                @Override
                public void onGetUsersSucceeded(final CommunityUserListModel model)
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The views may already be unbound when the response arrives, so
                            // nothing is touched unless the fragment is still added.
                            if (!isAdded())
                            {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            appendResults(model.getUsers());
                        }
                    });
                }

                @Override
                public void onGetUsersFailed()
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loading = false;
                            if (isAdded())
                            {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Asks the server to remove one user from the topic's posting users. On success the list
         * is emptied and REFRESH_TOPIC is posted; on failure only the progress layout is hidden
         * and the row stays.
         */
        private void removeAgent(int id)
        {
            PostingUsersInTopicRequest request = new PostingUsersInTopicRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCommunityId(communityId);
            request.setTopicId(topicId);
            request.setUserIds(Integer.toString(id));

            V3CommunityService.getInstance(getActivity()).removePostingUsersForTopic(request, new V3CommunityService.PostingUsersListener()
            {
                @Override
                public void onPostingUsersSucceeded(CommunityFoldersHashModel model)
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressLayout.setVisibility(View.GONE);

                            setupAdapter();
                            // This fragment is subscribed itself, so onMessageEvent reloads the
                            // owner row and the agents after this post.
                            EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        }
                    });
                }

                @Override
                public void onPostingUsersFailed()
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isAdded())
                            {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        // joins the distinct user ids into a comma separated string
        private String getUserIdString(List<Integer> ids)
        {
            // Example: ids [7, 3, 7] yield "7,3"; first-seen order is kept, and an empty list
            // yields an empty string.
            List<Integer> userIds = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < ids.size(); i++)
            {
                int userId = ids.get(i);
                if (!userIds.contains(userId))
                {
                    userIds.add(userId);
                }
            }

            for (int i = 0; i < userIds.size(); i++)
            {
                b.append(userIds.get(i));
                // The comma goes only between ids, never after the last one.
                if (i + 1 < userIds.size())
                {
                    b.append(",");
                }
            }

            return b.toString();
        }
    }
}
