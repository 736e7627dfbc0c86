/*
 * Opens one support topic's message thread in a single-fragment screen, reusing the community
 * topic message screen it extends. onLoad builds the fragment at once when the topic is stored
 * locally; otherwise it shows progress and fetches book data. queryCommunityFolders then loads the
 * fragment whether the topic list request succeeds or fails. The nested fragment adds a
 * join-ticket button, which replaces the bottom bar when the user may not post. Pressing it adds
 * the user as a poster and posts REFRESH_TOPIC on the EventBus, and the fragment handles that
 * event by recomputing which bar to show.
 */
package com.solvoto.devel.activity.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicMessageActivity;
import com.solvoto.devel.adapter.SupportTopicMessagesRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetMessagesInTopicRequest;
import com.solvoto.devel.communication.community.GetUserTopicListRequest;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.socket.model.SocketTopicModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportTopicMessageActivity extends CommunityTopicMessageActivity {

  private static final String LOG_TAG = SupportTopicMessageActivity.class.getName();

  /**
   * messageId is passed through to the fragment, where any value above 0 hides both the bottom bar
   * and the join button.
   */
  public static Intent makeIntent(Context context, int bookId, int communityId, int topicId, int messageId) {
    Intent intent = new Intent(context, SupportTopicMessageActivity.class);
    intent.putExtra("bookId", bookId);
    intent.putExtra("communityId", communityId);
    intent.putExtra("communityTopicId", topicId);
    intent.putExtra("communityTopicMessageId", messageId);
    return intent;
  }

  @Override protected void onLoad() {
    if (!DatabaseService.isSupportTopicStoredInDatabase(SupportTopicMessageActivity.this, bookId, communityId, topicId)) {
      showProgressBar();
      getBookAllData(bookId);
    } else {
      loadFragment();
    }
  }

  @Override protected void loadFragment() {
    setupToolbar();
    // Each value defaults to 0 when its extra is absent. replace swaps out any fragment already in
    // the container, so calling this again does not stack fragments.
    SupportTopicMessageFragment fragment = SupportTopicMessageFragment.newInstance(
      getIntent().getExtras().getInt("bookId", 0),
      getIntent().getExtras().getInt("communityId", 0),
      getIntent().getExtras().getInt("communityTopicId", 0),
      getIntent().getExtras().getInt("communityTopicMessageId", 0));
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
  }

  /**
   * Sends the same topic list request as the paging screen (stored hash or an empty string, offset
   * 0, limit 200), but here an error still loads the fragment instead of failing the load.
   */
  @Override protected void queryCommunityFolders() {
    int communityId = getIntent().getExtras().getInt("communityId", 0);
    CommunityFoldersDataManager foldersDataManager = new CommunityFoldersDataManager(this);
    CommunityFoldersHashModel communityFoldersHashModel = foldersDataManager.selectById(communityId);
    String communityFolderHash = "";
    if (communityFoldersHashModel != null)
      communityFolderHash = communityFoldersHashModel.getHash();

    GetUserTopicListRequest request = new GetUserTopicListRequest();
    request.setSessionId(AppUtils.getSessionId());
    request.setUserId(AppUtils.getSessionUserId());
    request.setCommunityId(communityId);
    request.setTopicListHash(communityFolderHash);
    request.setOffset(0);
    request.setLimit(200);

    V3CommunityService.getInstance(this).getTopicList(request, new V3CommunityService.CommunityTopicsListener() {
      @Override
      public void onTopicsReceived(CommunityFoldersModel foldersModel) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadFragment();
          }
        });
      }

      @Override
      public void onTopicsError() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadFragment();
          }
        });
      }
    });
  }

  public static class SupportTopicMessageFragment extends CommunityTopicMessageFragment {

    @BindView(R.id.join_ticket) Button joinTicketButton;
    @BindView(R.id.join_ticket_layout) LinearLayout joinTicketLayout;

    public static SupportTopicMessageFragment newInstance(int bookId, int communityId, int topicId, int messageId) {
      SupportTopicMessageFragment fragment = new SupportTopicMessageFragment();

      Bundle args = new Bundle();
      args.putInt("bookId", bookId);
      args.putInt("communityId", communityId);
      args.putInt("communityTopicId", topicId);
      args.putInt("communityTopicMessageId", messageId);
      fragment.setArguments(args);

      return fragment;
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception;
     * the fragment stays registered until onDestroy.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
      super.onDestroy();
      if (EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().unregister(this);
    }

    /**
     * joinTicket posts REFRESH_TOPIC after a successful join; other action types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusActionType event) {
      switch (event) {
        case REFRESH_TOPIC:
          setBottomBarVisibility();
          break;
      }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel event) {
      super.onMessageEvent(event);

      // After the parent's handling, a members-updated command fetches messages again from
      // sinceDate at offset 0. The cast assumes events with this command are SocketTopicModel
      // instances, and updates for other topics are ignored.
      if ("s/community/topicMembersUpdated".equals(event.getCommand())) {
        LogUtils.d(LOG_TAG, "received event TOPIC_MEMBERS_UPDATED");
        if (((SocketTopicModel) event).getTopicId() == topicId) {
          GetMessagesInTopicRequest request = new GetMessagesInTopicRequest();
          request.setSinceDate(sinceDate);
          fetchMessages(request, 0);
        }
      }
    }

    /**
     * Starts with an empty message list. The join button is tinted with the book colour and
     * labelled with the branded singular term.
     */
    @Override protected void setAdapter() {
      adapter = new SupportTopicMessagesRecyclerAdapter(getContext(), bookId, messageId, new ArrayList<>());

      joinTicketButton.getBackground().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
      joinTicketButton.setText(BrandingService.replaceSupportTopicBrandingSingular(getContext(), bookId, getString(R.string.support_join_ticket)));
    }

    @Override protected void setBottomBarVisibility() {
      // Hide the bottom bar unless the user is allowed to post
      CommunityTopicModel topicModel = DatabaseService.getCommunityTopic(getContext(), communityId, topicId);
      // Without the topic or its user state nothing changes, and both views keep their current
      // visibility.
      if (topicModel == null || topicModel.getUserState() == null)
        return;

      // Example: opened on message 15, both are hidden; with message 0 and posting allowed, the
      // bottom bar shows; with message 0 and posting not allowed, only the join button shows.
      if (messageId > 0) {
        setBottomBarVisibility(View.GONE);
        joinTicketLayout.setVisibility(View.GONE);
      } else if (topicModel.getUserState().isUserMayPost()) {
        setBottomBarVisibility(View.VISIBLE);
        joinTicketLayout.setVisibility(View.GONE);
      } else {
        setBottomBarVisibility(View.GONE);
        joinTicketLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override protected View setView(ViewGroup container) {
      return getActivity().getLayoutInflater().inflate(R.layout.support_topic_message_layout, container, false);
    }

    @OnClick(R.id.join_ticket)
    public void joinTicketListener() {
      joinTicket();
    }

    /**
     * Shows progress, then asks the server to add the current user as a poster in this topic,
     * sending the user id as a single-id string.
     */
    private void joinTicket() {
      progressLayout.setVisibility(View.VISIBLE);
      PostingUsersInTopicRequest request = new PostingUsersInTopicRequest();
      request.setSessionId(AppUtils.getSessionId());
      request.setCommunityId(communityId);
      request.setTopicId(topicId);
      request.setUserIds(Integer.toString(AppUtils.getSessionUserId()));
      V3CommunityService.getInstance(getActivity()).addPostingUsersForTopic(request, new V3CommunityService.PostingUsersListener() {
        @Override public void onPostingUsersSucceeded(CommunityFoldersHashModel foldersHashModel) {
          if (getActivity() == null)
            return;
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              // Posting REFRESH_TOPIC makes setBottomBarVisibility run again, which swaps the join
              // button for the bottom bar once the stored user state allows posting.
              progressLayout.setVisibility(View.GONE);
              EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
            }
          });
        }

        @Override public void onPostingUsersFailed() {
          // The fragment may no longer be attached when the request finishes
          if (getActivity() == null)
            return;
          getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
              // isAdded is checked again because the fragment can be detached between posting this
              // runnable and running it.
              if (isAdded())
              progressLayout.setVisibility(View.GONE);
            }
          });
        }
      });
    }

  }
}
