/*
 * Shows a forum topic as a four-page swipeable screen with conversation, people, attachments and
 * settings tabs, reusing the community topic paging screen it extends. makeIntent packs the ids
 * into extras. onCreate reads them back. When the topic is not yet stored locally, it shows a
 * progress bar and requests the book data instead of building the pages; otherwise it builds the
 * toolbar and tabs at once. setupTabs wraps each page fragment, feeds them in order to one adapter
 * shared by the ViewPager and TabLayout, and labels the tabs by position from a string array. The
 * options menu opens search scoped to this book, the forum feature and this topic.
 */
package com.solvoto.devel.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicAttachmentActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.KeyboardUtils;

import java.util.ArrayList;

public class ForumTopicDetailPagingActivity extends CommunityTopicDetailPagingActivity {

    /**
     * The extra keys written here are the ones read back with getIntExtra in onCreate, so they
     * must be spelled the same in both places.
     */
    public static Intent makeIntent(Context context, int bookId, int communityId, int communityTopicId, int folderId) {
        Intent intent = new Intent(context, ForumTopicDetailPagingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTopicId", communityTopicId);
        intent.putExtra("folderId", folderId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Any extra that is missing falls back to 0.
        communityId = intent.getIntExtra("communityId", 0);
        topicId = intent.getIntExtra("communityTopicId", 0);
        folderId = intent.getIntExtra("folderId", 0);
        bookAllModelDataManager = new BookAllModelDataManager(this);
        communityFoldersDataManager = new CommunityFoldersDataManager(this);

        // A null bundle means a fresh start rather than a recreation such as after rotation, so
        // the topic event is requested once per launch and not on every configuration change.
        if (savedInstanceState == null) {
            sendRecordTopicEvent();
        }

        // Pages are only built from locally stored data, so when the topic is absent the book data
        // is requested first and the tabs are not set up in this call.
        if (!DatabaseService.isForumTopicStoredInDatabase(this, bookId, communityId, topicId)) {
            showProgressBar();
            getBookAllData(bookId);
        } else {
            setupToolbar();
            setupTabs();
        }
    }

    /**
     * Attached to the pager in setupTabs; it hides the soft keyboard whenever another page is
     * selected, so a keyboard opened on one tab does not stay over the next.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            KeyboardUtils.hideKeyboard(ForumTopicDetailPagingActivity.this);
        }
    };

    @Override
    protected void sendRecordTopicEvent() {

    }

    @Override
    protected void setupTabs() {

        // Titles are applied by index, so this array needs at least as many entries as the four
        // tabs built below, in the same order as the blocks that add them.
        String[] tabTitles = getResources().getStringArray(R.array.forum_tab_titles);

        fragmentsList = new ArrayList<>();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //Conversation Tab
        ForumTopicMessageActivity.ForumTopicMessageFragment forumTopicMessageFragment = ForumTopicMessageActivity.ForumTopicMessageFragment.newInstance(bookId, communityId, topicId, 0);
        // The conversation fragment gets message id 0, which means no single message is targeted;
        // that same 0 is what lets the fragment show its reply bar.
        TabFragment forumTopicMessageTab = new TabFragment(forumTopicMessageFragment);
        fragmentsList.add(forumTopicMessageTab);

        //People Tab
        ForumTopicContributorsActivity.ForumTopicContributorsFragment forumTopicContributorsFragment = ForumTopicContributorsActivity.ForumTopicContributorsFragment.newInstance(communityId, topicId);
        TabFragment forumTopicContributorsTab = new TabFragment(forumTopicContributorsFragment);
        fragmentsList.add(forumTopicContributorsTab);

        //Attachments Tab
        CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment communityTopicAttachmentFragment = CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment.newInstance(communityId, topicId, BookFeatureTypeEnum.FORUM.getId());
        // Attachments reuse the community fragment, which is told it serves a forum through the
        // FORUM feature id.
        TabFragment attachmentsTab = new TabFragment(communityTopicAttachmentFragment);
        fragmentsList.add(attachmentsTab);

        //Settings Tab
        ForumTopicSettingsActivity.ForumTopicSettingsFragment forumTopicSettingsFragment = ForumTopicSettingsActivity.ForumTopicSettingsFragment.newInstance(bookId, communityId, topicId);
        TabFragment forumTopicSettingsTab = new TabFragment(forumTopicSettingsFragment);
        fragmentsList.add(forumTopicSettingsTab);

        // Adapter order follows list order, and tab i shows page i, so reordering the blocks above
        // also requires reordering the title array.
        for(TabFragment fragment : fragmentsList) {
            adapter.addFragment(fragment.getFragment());
        }

        viewPager.setAdapter(adapter);
        // The limit equals the page count, 4, which is at least the 3 other pages, so every page
        // stays alive and switching tabs does not rebuild its fragment.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Creates one tab per adapter page, so it must run after setAdapter and before the title
        // loop below reads the tabs.
        tabLayout.setupWithViewPager(viewPager);

        //Set Tab Titles
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        //Set scrollable tabs if more than 3 tabs showing.
        if (fragmentsList.size() > 3) {
            // With the four tabs built here, the size check is always true, so the tabs scroll
            // sideways instead of being squeezed into the screen width.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // The getColorStateList overload that takes a theme exists only from API 23 (M); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }

        // The tab strip and app bar are shown only after the pages are attached.
        tabLayout.setVisibility(View.VISIBLE);
        getAppBarLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_simple_search, menu);

        // The click listener is set on the item directly, so search opens without going through
        // onOptionsItemSelected.
        MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // We need to get into the search activity and pass in the book id we're searching in
                ArrayList<SearchFilterModel> searchFilterModels = new ArrayList<>();

                // Three filters limit search to this book, the forum feature and the current
                // topic; SearchActivity also receives the book id as its own argument.
                SearchFilterModel bookIdFilter = new SearchFilterModel();
                bookIdFilter.setFilterTypeId(SearchFilterTypeEnum.BOOK_ID.getId());
                bookIdFilter.setFilterQuery(bookId);
                searchFilterModels.add(bookIdFilter);

                SearchFilterModel featureIdFilter = new SearchFilterModel();
                featureIdFilter.setFilterTypeId(SearchFilterTypeEnum.FEATURE_ID.getId());
                featureIdFilter.setFilterQuery(BookFeatureTypeEnum.FORUM.getId());
                searchFilterModels.add(featureIdFilter);

                SearchFilterModel topicIdFilter = new SearchFilterModel();
                topicIdFilter.setFilterTypeId(SearchFilterTypeEnum.COMMUNITY_TOPIC_ID.getId());
                topicIdFilter.setFilterQuery(topicId);
                searchFilterModels.add(topicIdFilter);

                Intent searchIntent = SearchActivity.makeIntent(ForumTopicDetailPagingActivity.this, bookId, searchFilterModels);
                startActivity(searchIntent);

                // Returning false leaves the click unconsumed, so the menu's normal item handling
                // still runs after search starts.
                return false;
            }
        });

        // True makes the inflated menu visible.
        return true;
    }
}
