/*
 * Shows the members of one community topic in a paged list, with a button to invite more members
 * when the topic allows it. For each page, the fragment first asks the server for topic entries
 * and turns their user ids into a comma-separated list without repeats. It then requests those
 * users' details from the community, and only that second response is appended to the adapter.
 * Scrolling near the end of the list starts the next page. The loading flag keeps a second page
 * from being requested while one is pending. The hosting activity builds the fragment from the
 * community and topic ids in its intent.
 */
package com.solvoto.devel.activity.community;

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
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.adapter.CommunityListMembersAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUsersInCommunityRequest;
import com.solvoto.devel.communication.community.GetUsersInTopicRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityTopicGetUsersModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.community.CommunityTopicUserModel;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserListModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicMembersActivity extends AbstractActivity {

  private static final String LOG_TAG = CommunityTopicMembersActivity.class.getName();

  /**
   * The paging fields are changed only on the UI thread, because every network callback posts its
   * work through runOnUiThread before touching them.
   */
  public static class CommunityTopicMembersFragment extends AbstractFragment {

    @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.list) CustomScrollBarRecyclerView listView;
    @BindView(R.id.list_empty) EmptyDataLayout emptyText;
    @BindView(R.id.fab) FloatingActionButton fab;
    private LinearLayoutManager layoutManager;
    private Unbinder unbinder;
    private CommunityListMembersAdapter adapter;

    private String endpointTag;

    /**
     * Page size for the first load and for every scroll-triggered load.
     */
    private final int DEFAULT_PAGING_COUNT = 50;
    private int topicId;

    /**
     * hasMore mirrors the flag of the last topic page. loading is set by the scroll listener and
     * by updateMembersList, and it is cleared when a page is appended or a request fails.
     */
    private boolean hasMore;
    private boolean loading = false;
    private int firstVisiblePosition;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    private int communityId;
    private int bookId;
    /**
     * Starts at the page size. appendResults later sets it to the number of member rows shown,
     * without the loading row, and updateMembersList reloads with that size.
     */
    private int limit = DEFAULT_PAGING_COUNT;
    /**
     * pendingOffset holds the end of the page being resolved. It is copied to nextOffset only when
     * the details request succeeds, so after a failed details request the next page still starts
     * at the old offset.
     */
    private int nextOffset = 0;
    private int pendingOffset = 0;

    public CommunityTopicMembersFragment() {
    }

    /**
     * The argument keys must match those read in onCreate; the activity passes its intent extras
     * through here.
     */
    public static CommunityTopicMembersFragment newInstance(int communityId, int topicId) {
      CommunityTopicMembersFragment frag = new CommunityTopicMembersFragment();

      Bundle args = new Bundle();

      args.putInt("communityId", communityId);
      args.putInt("communityTopicId", topicId);

      frag.setArguments(args);

      return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The arguments must be present, so the fragment has to be created through newInstance.
      communityId = getArguments().getInt("communityId");
      topicId = getArguments().getInt("communityTopicId");
      bookId = RetrievePreferences.getLastBookViewed(getActivity());

      adapter = new CommunityListMembersAdapter(getActivity(), bookId, new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      LogUtils.d(LOG_TAG, "onCreateView called");
      View view = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_with_fab_layout, container, false);
      // Views must be bound before setupView and loadResults run, because both use them.
      unbinder = ButterKnife.bind(this, view);
      setupView();
      // First page: offset 0 with the default limit of 50.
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
      inflater.inflate(R.menu.cab_search, menu);
      menu.findItem(R.id.search_action).setVisible(false);
      super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();

      // Drops the view references bound in onCreateView; unbinding twice throws.
      unbinder.unbind();
    }

    @OnClick(R.id.fab)
    public void onInviteMembersClickListener() {
      startActivity(CommunityTopicInviteMemberPagingActivity.makeIntent(getActivity(), communityId, topicId));
    }

    /**
     * Reloads from scratch with a fresh empty adapter and reset scroll state, then requests from
     * offset 0 using the current limit. loading is set first so scrolling cannot start another
     * page meanwhile.
     */
    public void updateMembersList() {
      adapter = new CommunityListMembersAdapter(getActivity(), bookId, new ArrayList<>());
      loading = true;
      hasMore = false;
      firstVisiblePosition = 0;
      previousTotal = 0;
      setupView();
      loadResults(0, limit);
    }

    private void setupView() {

      CommunityTopicModel communityTopicModel = DatabaseService.getCommunityTopic(getActivity(), communityId, topicId);

      // The invite button stays visible when the stored topic lets users invite or the session
      // user owns the topic; otherwise it is removed from the layout.
      if((communityTopicModel != null && communityTopicModel.isUsersCanInvite())
          || DatabaseService.userIsTopicOwner(getActivity(), communityId, topicId, AppUtils.getSessionUserId())) {
        fab.setColorNormal(activity.getBookColor());
        fab.setColorPressed(activity.getBookColorDarkTint());
      } else {
        fab.setVisibility(View.GONE);
      }

      progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
      // The progress layout stays up until a request fails or a page is appended.
      progressLayout.setVisibility(View.VISIBLE);
      emptyText.setWidgetIds(R.mipmap.account_card_details_256dp, R.string.empty_contacts_users, R.string.empty_community_users);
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


          // Example: with 50 members plus the loading row, totalItemCount is 51. With 10 rows
          // visible and the first at position 36, 51 - 10 = 41 <= 36 + 5 = 41, so the next page is
          // requested.
          if (!loading && hasMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {

            // the offset counts the server's topic entries, repeated users included
            loadResults(nextOffset, DEFAULT_PAGING_COUNT);
            // Setting the flag after the call is enough, because the response is handled later on
            // the UI thread. Until appendResults or a failure clears it, further scroll events are
            // ignored.
            loading = true;
          }
        }
      });

      adapter.setListener(new CommunityListMembersAdapter.MembersListener() {
        @Override
        public void onMemberSelected(int position) {
          // A row opens contact details only when the book has the contacts feature enabled;
          // otherwise the tap does nothing.
          if (DatabaseService.isFeatureEnabled(getContext(), bookId, BookFeatureTypeEnum.CONTACTS.getId())) {
            CommunityUserModel communityUserModel = adapter.getUserItem(position);

            Intent contactIntent = ContactDetailsPagingActivity.makeIntent(getContext(), bookId, communityUserModel.getId(), 0, 0);
            startActivity(contactIntent);
          }
        }
      });
    }

    /**
     * The offset counts topic entries already received from the server, repeated users included.
     */
    private void loadResults(final int offset, int limit) {
      // The empty view is hidden while a page is requested; only appendResults shows it again.
      emptyText.setVisibility(View.GONE);

      GetUsersInTopicRequest request = new GetUsersInTopicRequest();
      request.setSessionId(AppUtils.getSessionId());
      request.setCommunityId(communityId);
      request.setTopicId(topicId);
      request.setOffset(offset);
      request.setLimit(limit);
      endpointTag = "getusersInTopic";
      V3CommunityService.getInstance(getActivity()).getUsersInTopic(request, new V3CommunityService.UsersInTopicListener() {
        @Override
        public void onUsersInTopicSucceeded(final CommunityTopicGetUsersModel communityTopicGetUsersModel) {
          endpointTag = "";
          // The response may arrive after the fragment has left its activity. In that case it is
          // dropped and no view is touched.
          if ((getActivity() == null) || !isAdded() || isDetached()) {
            return;
          }

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hasMore = communityTopicGetUsersModel.isHasMore();
              // Only a non-empty page leads to the details request. An empty or null user list
              // is appended as an empty page.
              if (communityTopicGetUsersModel.getUsers() != null && communityTopicGetUsersModel.getUsers().size() > 0) {
                // Example: a request at offset 50 that returns 50 entries, some for the same user,
                // sets pendingOffset to 100 even though fewer distinct users are shown.
                pendingOffset = offset + communityTopicGetUsersModel.getUsers().size();
                List<Integer> userIds = new ArrayList<>();
                for (CommunityTopicUserModel communityTopicUserModel : communityTopicGetUsersModel.getUsers()) {
                  userIds.add(communityTopicUserModel.getUser().getId());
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
        public void onUsersInTopicFailed() {
          // A failure only clears the loading flag and leaves nextOffset unchanged, so the next
          // scroll past the threshold asks for the same page again.
          if ((getActivity() == null)) {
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

    private void getCommunityUsersData(String users) {
      GetUsersInCommunityRequest request = new GetUsersInCommunityRequest();
      request.setSessionId(AppUtils.getSessionId());
      request.setCommunityId(communityId);
      request.setUserIds(users);
      request.setForMyself(false);
      endpointTag = "getSpecificUsersInCommunity";
      V3CommunityService.getInstance(getActivity()).getSpecificUsersInCommunity(request, new V3CommunityService.CommunityGetUsersListener() {
        @Override
        public void onGetUsersSucceeded(final CommunityUserListModel communityUserListModel) {
          endpointTag = "";
          if ((getActivity() == null) || !isAdded() || isDetached()) {
            return;
          }

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              nextOffset = pendingOffset;
              progressLayout.setVisibility(View.GONE);
              appendResults(communityUserListModel.getUsers());
            }
          });
        }

        @Override
        public void onGetUsersFailed() {
          if ((getActivity() == null)) {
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
     * While more pages remain, the loading row is moved back to the end after the new rows; on the
     * last page it is removed. When both the adapter and the final page are empty, the empty view
     * is shown instead.
     */
    private void appendResults(List<CommunityUserHashModel> result) {

      if (hasMore) {
        adapter.removeLoadingItem();
        adapter.addLineItems(result);
        adapter.addLoadingItem();
        adapter.notifyDataSetChanged();

        limit = adapter.getItemCount() - 1;
      } else {
        if (adapter.getItemCount() == 0 && result != null && result.size() == 0) {
          emptyText.setVisibility(View.VISIBLE);
        } else {
          adapter.removeLoadingItem();
          adapter.addLineItems(result);
          adapter.notifyDataSetChanged();
        }

        limit = adapter.getItemCount();
      }

      loading = false;
      // Scrolls back to the first row that was visible at the last scroll event.
      listView.scrollToPosition(firstVisiblePosition);
    }

    /**
     * Example: ids [7, 3, 7, 9] give "7,3,9"; each id keeps the position of its first occurrence.
     */
    private String getUserIdString(List<Integer> userIds) {

      List<Integer> userIdsWithNoDuplicates = new ArrayList<>();
      StringBuilder idStringBuilder = new StringBuilder();

      for (int i = 0; i < userIds.size(); i++) {
        Integer userId = userIds.get(i);
        if (!userIdsWithNoDuplicates.contains(userId)) {
          userIdsWithNoDuplicates.add(userId);
        }
      }

      for (int i = 0; i < userIdsWithNoDuplicates.size(); i++) {
        Integer userId = userIdsWithNoDuplicates.get(i);

        idStringBuilder.append(userId.intValue());
        if (i+1 < userIdsWithNoDuplicates.size()) {
          idStringBuilder.append(",");
        }
      }
      return idStringBuilder.toString();
    }

  }

  /**
   * The extra keys match those the activity reads in onCreate and passes to newInstance.
   */
  public static Intent makeIntent(Context context, int communityId, int topicId) {
    Intent i = new Intent(context, CommunityTopicMembersActivity.class);
    i.putExtra("communityId", communityId);
    i.putExtra("communityTopicId", topicId);
    return i;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.d(LOG_TAG, "onCreate called");

    setupToolbar();

    // On recreation the fragment manager restores the existing fragment, so a new one is added
    // only on first creation. Missing ids default to 0.
    if (savedInstanceState == null) {
      CommunityTopicMembersFragment fragment = CommunityTopicMembersActivity.CommunityTopicMembersFragment.newInstance(getIntent().getExtras().getInt("communityId", 0), getIntent().getExtras().getInt("communityTopicId", 0));
      getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
  }

  private void setupToolbar() {
    showBackButton();

    // Toolbar colours follow the last book viewed, the same preference the fragment uses for
    // bookId.
    int bookId = RetrievePreferences.getLastBookViewed(this);
    setColorsForBook(bookId);
  }

}
