/*
 * Shows one community topic as four swipeable tabs (messages, members, attachments and settings)
 * under a toolbar coloured for its book. The book, community, topic and folder ids come from the
 * launching intent. When the topic is not yet in the local database, the book data, the community
 * config and the topic folders are fetched one after another before any tab is built, each request
 * started from the success callback of the one before. Event bus messages retitle the toolbar and
 * refresh the members tab, and a socket "connected" command subscribes to the book again. The back
 * key and the home button both finish with RESULT_OK and the topic id.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.DetailPagingActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetCommunityConfigRequest;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.community.CommunityTopicModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityTopicDetailPagingActivity extends DetailPagingActivity {
    private final static String LOG_TAG = CommunityTopicDetailPagingActivity.class.getName();
    protected int communityId;
    protected int topicId;
    protected ArrayList<TabFragment> fragmentsList;
    protected BookAllModelDataManager bookAllModelDataManager;
    protected int folderId;
    protected CommunityFoldersDataManager communityFoldersDataManager;

    /**
     * The extra keys must match the ones read in onCreate; the topic id goes under
     * "communityTopicId", the same key returnResult later puts in the result intent.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int topicId, int folderId) {
        Intent intent = new Intent(context, CommunityTopicDetailPagingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", topicId);
        intent.putExtra("folderId", folderId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing extra reads as 0, and that 0 is passed unchecked to the database lookups,
        // the requests and the tab fragments below.
        communityId = getIntent().getIntExtra("communityId", 0);
        topicId = getIntent().getIntExtra("communityTopicId", 0);
        folderId = getIntent().getIntExtra("folderId", 0);
        bookAllModelDataManager = new BookAllModelDataManager(this);
        communityFoldersDataManager = new CommunityFoldersDataManager(this);
        // A null bundle means a fresh start, so the topic event is sent once and not again when
        // the activity is recreated from saved state; the hook is empty in this class.
        if (savedInstanceState == null) {
            sendRecordTopicEvent();
        }
        // When the topic is not cached, the chain getBookAllData, onGetBookAll,
        // queryCommunityConfig, queryCommunityFolders runs, and only the last success callback
        // builds the tabs; a failure builds just the toolbar.
        if (!DatabaseService.isCommunityTopicStoredInDatabase(CommunityTopicDetailPagingActivity.this, bookId, communityId, topicId)) {
            showProgressBar();
            getBookAllData(bookId);
        } else {
            // A cached topic builds the toolbar and tabs straight away, with no network call and
            // no progress bar.
            setupToolbar();
            setupTabs();
        }
    }

    /**
     * Other socket commands are ignored; each "connected" command calls subscribeToBook again with
     * the current bookId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel socketCommandModel) {
        if ("connected".equals(socketCommandModel.getCommand())) {
            LogUtils.d(LOG_TAG, "received event CONNECTED");
            WebSocketClient.getInstance().subscribeToBook(bookId);
        }
    }

    @Override
    protected void setView() {
        setContentView(R.layout.tabs_pager_base);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item opens SearchActivity with three filters: this bookId, the community
        // feature id and this topicId.
        getMenuInflater().inflate(R.menu.cab_simple_search, menu);
        menu.findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                ArrayList<SearchFilterModel> filtersList = new ArrayList<>();

                SearchFilterModel bookIdFilter = new SearchFilterModel();
                bookIdFilter.setFilterTypeId(SearchFilterTypeEnum.BOOK_ID.getId());
                bookIdFilter.setFilterQuery(bookId);

                filtersList.add(bookIdFilter);

                SearchFilterModel communityFilterModel = new SearchFilterModel();
                communityFilterModel.setFilterTypeId(SearchFilterTypeEnum.FEATURE_ID.getId());
                communityFilterModel.setFilterQuery(BookFeatureTypeEnum.COMMUNITY.getId());

                filtersList.add(communityFilterModel);

                SearchFilterModel topicIdFilterModel = new SearchFilterModel();
                topicIdFilterModel.setFilterTypeId(SearchFilterTypeEnum.COMMUNITY_TOPIC_ID.getId());
                topicIdFilterModel.setFilterQuery(topicId);

                filtersList.add(topicIdFilterModel);

                Intent intent = SearchActivity.makeIntent(CommunityTopicDetailPagingActivity.this, bookId, filtersList);
                startActivity(intent);
                return true;
            }
        });
        // The item's own listener returns true, so a tap on search is handled there and does not
        // reach onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onGetBookAll(final BookAllModel bookAll) {
        queryCommunityConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a registration is present, so a subscriber that was never
        // registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusActionType eventBusActionType) {
        // Any other action type is ignored; only the members tab has its list refreshed, the other
        // tabs are left as they are.
        if (EventBusActionType.REFRESH_TOPIC == eventBusActionType) {
            // The title is read again from the database, so a rename already stored there shows at
            // once; a missing topic leaves the title unchanged.
            CommunityTopicModel topic = DatabaseService.getCommunityTopic(this, communityId, topicId);
            if (topic != null) {
                setTitle(topic.getTitle());
            }
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof CommunityTopicMembersActivity.CommunityTopicMembersFragment) {
                ((CommunityTopicMembersActivity.CommunityTopicMembersFragment) fragment).updateMembersList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because returnResult sets the result and finishes the
        // activity itself.
        returnResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home button also goes through returnResult, and the base handling still runs
            // afterwards through the super call.
            returnResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The cached folders hash is looked up by bookId and sent with the request, and an empty
     * string is sent when nothing is cached. For example, on a first visit selectById returns null
     * and hash stays "". The folders model that is received is not read here: the success callback
     * builds the toolbar and tabs on the UI thread, and the error callback goes to onLoadFailed.
     */
    protected void queryCommunityFolders() {
        CommunityFoldersHashModel communityFoldersHashModel = communityFoldersDataManager.selectById(bookId);
        String hash = "";

        if (communityFoldersHashModel != null) {
            hash = communityFoldersHashModel.getHash();
        }

        final GetUserTopicsRequest getUserTopicsRequest = new GetUserTopicsRequest();
        getUserTopicsRequest.setSessionId(AppUtils.getSessionId());
        getUserTopicsRequest.setUserId(AppUtils.getSessionUserId());
        getUserTopicsRequest.setCommunityId(communityId);
        getUserTopicsRequest.setHash(hash);

        V3CommunityService.getInstance(this).getTopics(getUserTopicsRequest, new V3CommunityService.CommunityTopicsListener() {
            @Override
            public void onTopicsReceived(CommunityFoldersModel communityFoldersModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupToolbar();
                        setupTabs();
                    }
                });
            }

            @Override
            public void onTopicsError() {
                onLoadFailed();
            }
        });
    }

    /**
     * Both network error paths call this, so it posts to the UI thread. The user gets the coloured
     * toolbar and a toast, but no tabs.
     */
    protected void onLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupToolbar();
                Toast.makeText(CommunityTopicDetailPagingActivity.this, R.string.network_generic_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The result carries the topic id under "communityTopicId" together with RESULT_OK, whatever
     * happened on the screen, and the activity then finishes.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("communityTopicId", topicId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The stored config hash is selected by bookId while the request targets communityId, and a
     * missing hash is sent as "". On success the callback moves to the UI thread before it starts
     * the folders query; on failure the chain stops at onLoadFailed.
     */
    private void queryCommunityConfig() {
        CommunityConfigHashModel communityConfigHash = bookAllModelDataManager.selectCommunityConfig(bookId);
        String communityConfigHashString = "";

        if (null != communityConfigHash) {
            communityConfigHashString = communityConfigHash.getHash();
        }

        GetCommunityConfigRequest getCommunityConfigRequest = new GetCommunityConfigRequest();
        getCommunityConfigRequest.setSessionId(AppUtils.getSessionId());
        getCommunityConfigRequest.setCommunityId(communityId);
        getCommunityConfigRequest.setConfigHash(communityConfigHashString);

        V3CommunityService.getInstance(CommunityTopicDetailPagingActivity.this).getCommunityConfig(getCommunityConfigRequest, new V3CommunityService.CommunityConfigListener() {
            @Override
            public void onConfigReceived(CommunityConfigHashModel communityConfigHashModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryCommunityFolders();
                    }
                });
            }

            @Override
            public void onConfigFailed() {
                onLoadFailed();
            }
        });
    }

    /**
     * Reached directly from onCreate, after the folders load, or after a load fails. bookColor is read only
     * after setColorsForBook(bookId) has run.
     */
    protected void setupToolbar() {
        setColorsForBook(bookId);
        hideProgressBar();
        tabLayout.setBackgroundColor(bookColor);
        // The title is set only when the topic is found in the database; otherwise the action bar
        // title is left as it was.
        CommunityTopicModel topic = DatabaseService.getCommunityTopic(this, communityId, topicId);
        if (topic != null) {
            getSupportActionBar().setTitle(topic.getTitle());
        }
        showBackButton();
    }

    protected void setupTabs() {
        // The titles are indexed by tab position at the loop below, so the array needs at least as
        // many entries as there are tabs (four here), or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] tabNames = getResources().getStringArray(R.array.community_tab_titles);
        // The list and the adapter are built anew on each call, so a second call replaces the
        // pager's adapter instead of adding to it.
        fragmentsList = new ArrayList<>();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        // PAGE 1
        Fragment fragment = CommunityTopicMessageActivity.CommunityTopicMessageFragment.newInstance(bookId, communityId, topicId, 0, 0);
        TabFragment tabFragment = new TabFragment(fragment);
        fragmentsList.add(tabFragment);


        //PAGE 2
        fragment = CommunityTopicMembersActivity.CommunityTopicMembersFragment.newInstance(communityId, topicId);
        tabFragment = new TabFragment(fragment);
        fragmentsList.add(tabFragment);

        //PAGE 3
        fragment = CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment.newInstance(communityId, topicId, BookFeatureTypeEnum.COMMUNITY.getId());
        tabFragment = new TabFragment(fragment);
        fragmentsList.add(tabFragment);

        //PAGE 4
        fragment = CommunityTopicSettingsActivity.CommunityTopicSettingsFragment.newInstance(bookId, communityId, topicId, folderId);
        tabFragment = new TabFragment(fragment);
        fragmentsList.add(tabFragment);

        // Tabs are added in list order, so tab index i is the fragment at fragmentsList index i,
        // and getCurrentFragment depends on that.
        for (TabFragment fragmentTab : fragmentsList) {
            adapter.addFragment(fragmentTab.getFragment());
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The offscreen limit equals the tab count (4), so every tab fragment stays alive while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabNames[i]);
        }

        //make tabs horizontally scrollable so they'd fit
        if (fragmentsList.size() > 3) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // From API 23 the overload that takes a theme is used, with a null theme; older devices
        // fall back to the deprecated single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            //noinspection deprecation
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }
        // The app bar and the tabs are shown only here, once the tabs exist, so a failed load
        // keeps them in whatever state the base class left them.
        getAppBarLayout().setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        checkRegistrationActivityLaunch();
    }

    /**
     * Returns the adapter's fragment for the page now shown; it needs setupTabs to have created
     * the adapter first.
     */
    private Fragment getCurrentFragment() {
        return adapter.getItem(viewPager.getCurrentItem());
    }

    protected void sendRecordTopicEvent() {
    }

    /**
     * Only page selection does anything: it hides the soft keyboard each time the user moves to
     * another tab.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            KeyboardUtils.hideKeyboard(CommunityTopicDetailPagingActivity.this);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Holds a single fragment for the list above; as a non-static inner class each instance also
     * keeps a reference to the activity.
     */
    public class TabFragment {
        private Fragment fragment;

        public TabFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }
}
