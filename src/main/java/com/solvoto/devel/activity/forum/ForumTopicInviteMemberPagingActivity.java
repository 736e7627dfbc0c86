/*
 * Lets a user invite members to a forum topic, either by picking contributors or by building a
 * segment, in a two-tab pager inherited from the community invite screen. When the segment tab
 * returns a segment, handleReturnSegmentResult relaunches this activity with the segment id and
 * FLAG_ACTIVITY_CLEAR_TOP. handleReturnedSegmentId sends any positive id to updateForumTopic. That
 * method builds a request from the session, community, topic and segment, and updateTopic picks
 * the add-posting-users or remove-posting-users call from the locally stored topic's restricted
 * flag. On success a topic refresh event goes out on EventBus and the screen closes; on failure a
 * toast appears and the screen stays open.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.announcement.CreateSegmentActivity;
import com.solvoto.devel.activity.community.CommunityTopicInviteMemberPagingActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.PostingUsersInTopicRequest;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ForumTopicInviteMemberPagingActivity extends CommunityTopicInviteMemberPagingActivity {

    private static final String LOG_TAG = ForumTopicInviteMemberPagingActivity.class.getName();

    /**
     * This intent carries no segmentId extra, so it opens the tabs without starting an update.
     */
    public static Intent makeIntent(Context context, int communityId, int topicId) {
        Intent intent = new Intent(context, ForumTopicInviteMemberPagingActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);

        return intent;
    }

    /**
     * Used after a segment is chosen. FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities
     * stacked above an existing instance of this activity in the task, instead of piling a new
     * copy on top.
     */
    public static Intent makeIntent(Context context, int communityId, int topicId, int segmentId) {
        Intent intent = new Intent(context, ForumTopicInviteMemberPagingActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);
        intent.putExtra("segmentId", segmentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void handleReturnedSegmentId() {
        // Only a positive id triggers the server update; 0 or a negative value skips it.
        if (segmentId > 0) {
            updateForumTopic(segmentId);
        }
    }

    @Override
    protected void handleReturnSegmentResult(int segmentId) {
        // The activity relaunches itself with the segment id as an extra instead of updating at
        // once.
        Intent intent = ForumTopicInviteMemberPagingActivity.makeIntent(ForumTopicInviteMemberPagingActivity.this, communityId, topicId, segmentId);
        startActivity(intent);
    }

    @Override
    protected void setupTabs() {

        fragmentsList = new ArrayList<>();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //Invite Members Tab
        ForumInviteContributorsToTopicActivity.ForumInviteContributorsToTopicFragment forumTopicInviteContributorsFragment = ForumInviteContributorsToTopicActivity.ForumInviteContributorsToTopicFragment.newInstance(communityId, topicId);
        // Each tab keeps its own title, which the loop below copies onto the tab with the same
        // index.
        TabFragment forumTopicInviteContributorsTab = new TabFragment(getString(R.string.community_invite_members), forumTopicInviteContributorsFragment);
        fragmentsList.add(forumTopicInviteContributorsTab);

        //Invite with Segments Tab
        CreateSegmentActivity.CreateSegmentFragment createSegmentFragment = CreateSegmentActivity.CreateSegmentFragment.newInstance(true);
        TabFragment createSegmentTab = new TabFragment(getString(R.string.community_create_segment), createSegmentFragment);
        fragmentsList.add(createSegmentTab);

        for(TabFragment fragment : fragmentsList) {
            adapter.addFragment(fragment.getFragment());
        }

        viewPager.setAdapter(adapter);
        // Passing true rebuilds the tabs from the adapter if the adapter changes; the title loop
        // then expects exactly one tab per list entry, two here.
        tabLayout.setupWithViewPager(viewPager, true);

        //Set Tab Titles
        for (int i = 0; i < fragmentsList.size(); i++) {
            tabLayout.getTabAt(i).setText(fragmentsList.get(i).getTitle());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }
    }

    private void updateForumTopic(int segmentId) {
        // The same request object is used for both the add and the remove call, whatever its
        // variable name says.
        PostingUsersInTopicRequest whitelistRequest = new PostingUsersInTopicRequest();
        whitelistRequest.setSessionId(AppUtils.getSessionId());
        whitelistRequest.setCommunityId(communityId);
        whitelistRequest.setTopicId(topicId);
        whitelistRequest.setSegmentId(segmentId);
        updateTopic(whitelistRequest);
    }

    private void updateTopic(PostingUsersInTopicRequest whitelistRequest) {
        // If the topic is not stored locally, nothing is sent and no message is shown.
        CommunityTopicModel topic = DatabaseService.getCommunityTopic(this, communityId, topicId);
        if (topic != null) {
            // A restricted topic gets the segment added to its posting users; an unrestricted one
            // has it removed.
            if (topic.isPostingIsRestricted()) {
                whitelistTopic(whitelistRequest);
            } else {
                blacklistTopic(whitelistRequest);
            }
        }
    }

    private void whitelistTopic(PostingUsersInTopicRequest whitelistRequest) {
        V3CommunityService.getInstance(this).addPostingUsersForTopic(whitelistRequest, new V3CommunityService.PostingUsersListener() {
            @Override
            public void onPostingUsersSucceeded(CommunityFoldersHashModel foldersHash) {
                // runOnUiThread puts the event post, finish and toast on the main thread,
                // whichever thread the service calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh event is posted before finish so that subscribers can reload
                        // the topic as this screen closes.
                        EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        finish();
                    }
                });
            }

            @Override
            public void onPostingUsersFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is not finished on failure, so the user can try the segment
                        // again.
                        Toast.makeText(ForumTopicInviteMemberPagingActivity.this, "Could not update who may post in this topic. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void blacklistTopic(PostingUsersInTopicRequest whitelistRequest) {
        // Mirrors whitelistTopic with the same success and failure handling, but calls the
        // remove-posting-users endpoint.
        V3CommunityService.getInstance(this).removePostingUsersForTopic(whitelistRequest, new V3CommunityService.PostingUsersListener() {
            @Override
            public void onPostingUsersSucceeded(CommunityFoldersHashModel foldersHash) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);
                        finish();
                    }
                });
            }

            @Override
            public void onPostingUsersFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForumTopicInviteMemberPagingActivity.this, "Could not update who may post in this topic. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
