/*
 * Lets the user invite members to a topic, either from a list of members in one tab or by building
 * a user segment in a second tab. A CREATE_SEGMENT event carrying a segment id relaunches this
 * activity with that id, and on create a positive id sends an invite for that segment at once. An
 * INVITE_EVERYONE event instead sends an invite with the invite-everyone flag set. The
 * requestPending flag allows only one invite request at a time; success opens the topic detail for
 * the last viewed book and finishes, while failure clears the flag so the user can try again.
 */
package com.solvoto.devel.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.announcement.CreateSegmentActivity;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.PostInviteUsersToTopicRequest;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusAction;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityTopicInviteMemberPagingActivity extends AbstractActivity {
    private static final String LOG_TAG = CommunityTopicInviteMemberPagingActivity.class.getName();
    protected int communityId;
    protected int topicId;
    protected ArrayList<TabFragment> fragmentsList;
    protected int segmentId;

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.container)
    protected ViewPager viewPager;
    @BindView(R.id.tab_picker)
    protected TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    protected ViewPagerAdapter adapter;
    /**
     * Set just before an invite request is sent and cleared only on failure; on success the
     * activity finishes, so the flag is never cleared.
     */
    protected boolean requestPending;

    /**
     * Without a segment extra, segmentId reads 0 in onCreate and no invite is sent on start.
     */
    public static Intent makeIntent(Context packageContext, int communityId, int communityTopicId) {
        Intent intent = new Intent(packageContext, CommunityTopicInviteMemberPagingActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        return intent;
    }

    public static Intent makeIntent(Context packageContext, int communityId, int communityTopicId, int segmentId) {
        Intent intent = new Intent(packageContext, CommunityTopicInviteMemberPagingActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("segmentId", segmentId);
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens stacked above an existing instance of this
        // activity, such as the segment screens, when this intent is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        communityId = getIntent().getIntExtra("communityId", 0);
        topicId = getIntent().getIntExtra("communityTopicId", 0);
        // A missing extra gives 0, which handleReturnedSegmentId treats as no segment.
        segmentId = getIntent().getIntExtra("segmentId", 0);
        // Binding must come before setupTabs, which reads viewPager and tabLayout.
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupToolbar();
        setupTabs();
        // This runs last, so a segment id passed in the intent is invited only after the toolbar
        // and tabs are in place.
        handleReturnedSegmentId();
    }

    /**
     * AbstractActivity unregisters on pause, but the segment screens on top post CREATE_SEGMENT
     * back to this one, so it registers again until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void setView() {
        setContentView(R.layout.community_invite_tabs_pager_base);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusAction eventBusAction) {
        // A bundle without "segmentId" gives 0, and the relaunch then sends no invite.
        if (EventBusActionType.CREATE_SEGMENT == eventBusAction.getType()) {
            Bundle bundle = eventBusAction.getBundle();
            int segmentId = bundle.getInt("segmentId");
            handleReturnSegmentResult(segmentId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusActionType eventBusActionType) {
        if (EventBusActionType.INVITE_EVERYONE == eventBusActionType) {
            // Segment 0 means no segment id is put on the request; only the invite-everyone flag
            // is set.
            inviteMembersToTopic(0, true);
        }
    }

    protected void handleReturnedSegmentId() {
        // Only positive ids send a request; 0 and negative values are ignored.
        if (segmentId > 0) {
            inviteMembersToTopic(segmentId, false);
        }
    }

    protected void handleReturnSegmentResult(int segmentId) {
        // The invite is not sent here: the activity is relaunched with the id, and the invite then
        // goes out through onCreate and handleReturnedSegmentId.
        startActivity(makeIntent(this, communityId, topicId, segmentId));
    }

    private void setupToolbar() {
        CommunityTopicModel topic = DatabaseService.getCommunityTopic(this, communityId, topicId);
        if (topic != null) {
            setTitle(topic.getTitle());
        }
        showBackButton();
        // This intent carries no book id, so the colours come from the last book viewed, as stored
        // in preferences.
        final int bookId = RetrievePreferences.getLastBookViewed(this);
        setColorsForBook(bookId);
    }

    protected void setupTabs() {
        fragmentsList = new ArrayList<>();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // PAGE 1 - INVITE MEMBERS
        Fragment fragment = CommunityInviteMembersToTopicActivity.CommunityInviteMembersToTopicFragment.newInstance(communityId, topicId);
        TabFragment tabFragment = new TabFragment(getString(R.string.community_invite_members), fragment);
        fragmentsList.add(tabFragment);

        //PAGE 2 - CREATE SEGMENT
        fragment = CreateSegmentActivity.CreateSegmentFragment.newInstance(true);
        tabFragment = new TabFragment(getString(R.string.community_create_segment), fragment);
        fragmentsList.add(tabFragment);

        // Fragments are added in list order, so tab i and fragmentsList index i point to the same
        // page, which the title loop below relies on.
        for (TabFragment fragmentTab : fragmentsList) {
            adapter.addFragment(fragmentTab.getFragment());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, true);

        // Titles come from fragmentsList rather than the adapter, so each tab text is set by hand
        // after the tabs have been set up.
        for (int i = 0; i < fragmentsList.size(); i++) {
            //noinspection ConstantConditions
            tabLayout.getTabAt(i).setText(fragmentsList.get(i).getTitle());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            //noinspection deprecation
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }
    }

    /**
     * The segment id is put on the request only when it is positive, and the invite-everyone flag
     * only when it is true. For example, INVITE_EVERYONE calls this with (0, true), giving no
     * segment and the flag set, while a relaunch with segment 7 calls it with (7, false).
     */
    private void inviteMembersToTopic(int segmentId, boolean isInviteEveryoneSet) {
        PostInviteUsersToTopicRequest postInviteUsersToTopicRequest = new PostInviteUsersToTopicRequest();
        postInviteUsersToTopicRequest.setSessionId(AppUtils.getSessionId());
        postInviteUsersToTopicRequest.setCommunityId(communityId);
        postInviteUsersToTopicRequest.setTopicId(topicId);
        if (segmentId > 0) {
            postInviteUsersToTopicRequest.setUserSegmentId(segmentId);
        }
        if (isInviteEveryoneSet) {
            postInviteUsersToTopicRequest.setInviteEveryone(true);
        }
        // While a request is pending, the request built above is dropped without any notice to the
        // user.
        if (!requestPending) {
            requestPending = true;
            V3CommunityService.getInstance(this).inviteUsersToTopic(postInviteUsersToTopicRequest, new V3CommunityService.EmptyReturnListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            // The detail screen opens for the last viewed book with folderId 0,
                            // and this activity then finishes so that back does not return here.
                            int bookId = RetrievePreferences.getLastBookViewed(CommunityTopicInviteMemberPagingActivity.this);
                            // go to community topic detail
                            Intent intent = CommunityTopicDetailPagingActivity.makeIntent(CommunityTopicInviteMemberPagingActivity.this, bookId, communityId, topicId, 0);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag on failure lets a later event or relaunch send the
                            // invite again.
                            requestPending = false;
                            hideProgressBar();
                        }
                    });
                }
            });
        }
    }

    /**
     * Pairs each tab fragment with the title shown on its tab.
     */
    public class TabFragment {
        private String title;
        private Fragment fragment;

        public TabFragment(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }
}
