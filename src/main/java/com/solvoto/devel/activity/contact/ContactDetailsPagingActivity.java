/*
 * Presents one contact as swipeable tabs: contact details, optionally shared fields and, when
 * direct messaging applies, a message thread, attachments and settings for the contact's topic.
 * onCreate makes sure the book's contacts config is available, fetching book data first if needed.
 * loadData then decides whether to ask the server for a contact topic. Either path ends in
 * setupTabs, which builds the fragments, pager and tab titles, then starts a pending video call or
 * the registration check. A socket connection event subscribes to the book, and back returns the
 * contact id to the caller.
 */
package com.solvoto.devel.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.DetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityTopicAttachmentActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetContactTopicRequest;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.contact.ContactsConfigModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailsPagingActivity extends DetailPagingActivity{

    private static final String LOG_TAG = ContactDetailsPagingActivity.class.getName();
    /**
     * The pager index shown first, taken from the selectedTab extra.
     */
    private int selectedTab;
    private int targetUserId;
    private int myUserId;
    /**
     * Read in loadData. It is null when no config is stored for the book, which keeps the
     * messaging tabs off.
     */
    private ContactsConfigModel contactsConfigModel;

    /**
     * Its order fixes the pager order and must match the order of the chosen title array.
     */
    private ArrayList<TabFragment> fragmentsList;

    public static Intent makeIntent(Context context, int bookId, int targetUserId, int callId, int selectedTab) {
        Intent intent = new Intent(context, ContactDetailsPagingActivity.class);
        // If this screen is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        // The target user travels under the authorId key, which onCreate reads back.
        intent.putExtra("authorId", targetUserId);
        intent.putExtra("callId", callId);
        intent.putExtra("selectedTab", selectedTab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.targetUserId = getIntent().getIntExtra("authorId", 0);
        this.selectedTab = getIntent().getIntExtra("selectedTab", 0);
        myUserId = AppUtils.getSessionUserId();
        toolbar.setVisibility(View.GONE);
        // The call was started on first creation, so a recreation must not start it again.
        if (savedInstanceState != null) {
            callId = 0;
        }
        // Runs on first launch and on recreation, so the pager is rebuilt either way.
        // Without a stored contacts config, book data is fetched first, and onGetBookAll then
        // calls loadData.
        if (!DatabaseService.isContactConfigStoredInDatabase(this, bookId)) {
            showProgressBar();
            getBookAllData(bookId);
        } else {
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("communityTopicUserId", targetUserId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(LOG_TAG, "onDestroy called");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. Only the connected command is handled, and it subscribes the socket
     * client to this book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel socketCommandModel) {
        if ("connected".equals(socketCommandModel.getCommand())) {
            //TODO is this event called AFTER socket is connected, or BEFORE?
            LogUtils.d(LOG_TAG, "received event CONNECTED");
            WebSocketClient.getInstance().subscribeToBook(bookId);
        }
    }

    @Override
    protected void setView() {
        setContentView(R.layout.tabs_pager_base);
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        super.onGetBookAll(bookAllModel);
        loadData();
    }

    private void loadData() {
        contactsConfigModel = DatabaseService.getContactsConfig(this, bookId);
        boolean isMe = false;
        if (targetUserId == myUserId) {
            isMe = true;
        }
        //direct messaging tabs are only used for other users when direct messaging is enabled
        if (!isMe && contactsConfigModel != null && contactsConfigModel.isDirectMessagingEnabled()) {
            // The topic lookup is asynchronous, and its callbacks call setupTabs on the UI thread
            // with either the topic or null.
            getTopic();
        } else {
            setupTabs(null);
        }
    }

    private void setupToolbar() {
        hideProgressBar();
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.VISIBLE);
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * With a topic there are 5 tabs (messages, details, shared, attachments, settings) when the
     * user has private fields, and 4 without them. Without a topic there are 2 tabs (details,
     * shared) for another user with private fields, and 1 otherwise. The chosen title array is
     * indexed by tab position, so it needs at least as many entries as there are tabs.
     */
    private void setupTabs(CommunityTopicModel topic) {
        setupToolbar();
        fragmentsList = new ArrayList<>();
        // Read once, so that within each branch the title array and the shared-fields tab follow
        // the same condition.
        boolean userHasSharedFields = DatabaseService.hasPrivateProfileFields(this, bookId);
        String tabTitles[];
        if (topic != null) {
            //user is able to communicate via topic, so add tabs for that. e.g. "Direct messages"
            if (userHasSharedFields) {
                tabTitles = getResources().getStringArray(R.array.contact_tab_titles_with_direct_messaging);
            } else {
                tabTitles = getResources().getStringArray(R.array.contact_tab_titles_with_direct_messaging_no_shared);
            }
            // Built from the config's community id, the topic id, 0 and the contact id.
            // contactsConfigModel is non-null here, because a topic is only fetched when the
            // config was present.
            ContactTopicMessageActivity.ContactTopicMessageFragment topicMessageFragment = ContactTopicMessageActivity.ContactTopicMessageFragment.newInstance(
                    bookId,
                    contactsConfigModel.getCommunityConfig().getCommunityId(),
                    topic.getId(),
                    0,
                    targetUserId);
            TabFragment topicTabFragment = new TabFragment(topicMessageFragment);
            fragmentsList.add(topicTabFragment);

            //add a tab for contact detail info
            ContactDetailsActivity.ContactDetailsFragment detailsFragment = ContactDetailsActivity.ContactDetailsFragment.newInstance(bookId, targetUserId);
            TabFragment detailsTabFragment = new TabFragment(detailsFragment);
            fragmentsList.add(detailsTabFragment);

            if (userHasSharedFields) {
                ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment sharedDetailsFragment = ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment.newInstance(bookId, targetUserId);
                TabFragment sharedDetailsTabFragment = new TabFragment(sharedDetailsFragment);
                fragmentsList.add(sharedDetailsTabFragment);
            }

            // Attachments are looked up for this topic under the contacts feature type.
            CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment attachmentsFragment = CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment.newInstance(
                    contactsConfigModel.getCommunityConfig().getCommunityId(),
                    topic.getId(),
                    BookFeatureTypeEnum.CONTACTS.getId()
            );
            TabFragment attachmentsTabFragment = new TabFragment(attachmentsFragment);
            fragmentsList.add(attachmentsTabFragment);

            ContactTopicSettingsActivity.ContactTopicSettingsFragment settingsFragment = ContactTopicSettingsActivity.ContactTopicSettingsFragment.newInstance(
                    bookId,
                    targetUserId,
                    contactsConfigModel.getCommunityConfig().getCommunityId(),
                    topic.getId()
                    );
            TabFragment settingsTabFragment = new TabFragment(settingsFragment);
            fragmentsList.add(settingsTabFragment);
        } else {
            // This branch can show one's own contact, and in that case the shared-fields tab and
            // its title are left out.
            boolean isMe = false;
            if (targetUserId == myUserId) {
                isMe = true;
            }
            //user does not have topic permissions, so add detail and shared fields tabs only
            if (userHasSharedFields && !isMe) {
                tabTitles = getResources().getStringArray(R.array.contact_tab_titles_without_direct_messaging);
            } else {
                tabTitles = getResources().getStringArray(R.array.contact_tab_titles_without_direct_messaging_no_shared);
            }

            //add a tab for contact detail info
            ContactDetailsActivity.ContactDetailsFragment detailsFragment = ContactDetailsActivity.ContactDetailsFragment.newInstance(bookId, targetUserId);
            TabFragment detailsTabFragment = new TabFragment(detailsFragment);
            fragmentsList.add(detailsTabFragment);

            if (userHasSharedFields && !isMe) {
                ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment sharedDetailsFragment = ContactShowSharedDetailsActivity.ContactShowSharedDetailsFragment.newInstance(bookId, targetUserId);
                TabFragment sharedDetailsTabFragment = new TabFragment(sharedDetailsFragment);
                fragmentsList.add(sharedDetailsTabFragment);
            }
        }

        // Fragments are added in list order, which becomes the tab order.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (TabFragment tabFragment : fragmentsList) {
            adapter.addFragment(tabFragment.getFragment());
        }
        viewPager.setAdapter(adapter);
        // With the limit equal to the tab count, every page stays created, so for example the
        // message thread keeps its state while the details tab is shown.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        // setupWithViewPager creates one tab per page and takes titles from the adapter, so the
        // loop below overrides them afterwards.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        // Only the topic layouts, with 4 or 5 tabs, exceed three and switch to a scrollable strip.
        if (fragmentsList.size() > 3) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // From API 23 the colour list is resolved with the theme argument, and older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }
        getAppBarLayout().setVisibility(View.VISIBLE);
        // Applied after the adapter is set, so the index refers to pages that exist. ViewPager
        // clamps an index beyond the last tab.
        viewPager.setCurrentItem(selectedTab);
        // A pending call takes precedence over the registration check, and only one of the two
        // runs.
        if (callId != 0) {
            startVideoCall(callId);
        } else {
            checkRegistrationActivityLaunch();
        }
        hideProgressBar();
    }

    /**
     * A thin holder around one page fragment. setupTabs keeps these in fragmentsList and unwraps
     * them for the adapter.
     */
    public class TabFragment {
        private Fragment fragment;

        TabFragment(Fragment f) {
            this.fragment = f;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    private void getTopic() {
        GetContactTopicRequest request = new GetContactTopicRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setUserId(targetUserId);
        request.setBookId(bookId);
        // Both outcomes are posted to the UI thread because setupTabs touches views. A failed
        // lookup still shows the tabs that have no messaging.
        V3BookService.getInstance(this).getContactTopic(request, new V3BookService.ContactTopicListener() {
            @Override
            public void onContactTopic(final CommunityTopicModel communityTopicModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupTabs(communityTopicModel);
                    }
                });
            }

            @Override
            public void onContactTopicFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupTabs(null);
                    }
                });
            }
        });
    }
}
