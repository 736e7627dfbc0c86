/*
 * Shows a support topic as four swipeable tabs (messages, agents, attachments, settings), built on
 * the community topic pager it extends. onCreate reads the community and topic ids from the
 * launching intent. When the support topic is already stored locally it builds the toolbar and
 * tabs at once; otherwise it shows progress and loads book data, and queryCommunityFolders builds
 * them once the community's topic list arrives. After the tabs exist, setupTabs either starts a
 * video call or runs the registration check. The options menu opens search narrowed to this book,
 * the support feature and this topic.
 */
package com.solvoto.devel.activity.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.community.CommunityTopicAttachmentActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUserTopicListRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.service.BrandingService;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;

import java.util.ArrayList;

public class SupportTopicDetailPagingActivity extends CommunityTopicDetailPagingActivity {

  /**
   * Hides the soft keyboard whenever another tab is selected, so a keyboard left open on one page
   * does not cover the next.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
      KeyboardUtils.hideKeyboard(SupportTopicDetailPagingActivity.this);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
  };

  /**
   * Uses the same extra keys that onCreate reads back, with the topic id stored under
   * communityTopicId.
   */
  public static Intent makeIntent(Context context, int bookId, int communityId, int topicId, int callId) {
    Intent intent = new Intent(context, SupportTopicDetailPagingActivity.class);
    intent.putExtra("bookId", bookId);
    intent.putExtra("communityId", communityId);
    intent.putExtra("communityTopicId", topicId);
    intent.putExtra("callId", callId);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    communityId = getIntent().getIntExtra("communityId", 0);
    topicId = getIntent().getIntExtra("communityTopicId", 0);
    folderId = getIntent().getIntExtra("folderId", 0);
    bookAllModelDataManager = new BookAllModelDataManager(this);
    communityFoldersDataManager = new CommunityFoldersDataManager(this);

    if (savedInstanceState == null)
      sendRecordTopicEvent();

    // If the topic is missing from the local database, the tabs are not built here;
    // queryCommunityFolders below builds them after the topic list has been fetched.
    if (!DatabaseService.isSupportTopicStoredInDatabase(this, bookId, communityId, topicId)) {
      showProgressBar();
      getBookAllData(bookId);
    } else {
      setupToolbar();
      setupTabs();
    }
  }

  @Override protected void setupTabs() {
    // Titles are matched to tabs by index in the loop further down, so the array must hold at
    // least one entry per tab (four here) in tab order. Index 1 is the agents tab, whose title
    // becomes the branded plural in upper case.
    String titles[] = getResources().getStringArray(R.array.support_tab_titles);
    titles[1] = BrandingService.replaceSupportMemberBrandingPlural(this, bookId, titles[1]).toUpperCase();

    fragmentsList = new ArrayList<>();
    adapter = new ViewPagerAdapter(getSupportFragmentManager());

    // Message id 0 targets no single message, so the fragment shows the bottom bar or the join
    // button according to the user's posting rights.
    SupportTopicMessageActivity.SupportTopicMessageFragment messagesFragment = SupportTopicMessageActivity.SupportTopicMessageFragment.newInstance(bookId, communityId, topicId, 0);
    TabFragment messageFragment = new TabFragment(messagesFragment);
    fragmentsList.add(messageFragment);
    SupportAgentsActivity.SupportAgentsFragment agentsFragment = SupportAgentsActivity.SupportAgentsFragment.newInstance(bookId, communityId, topicId);
    TabFragment membersFragment = new TabFragment(agentsFragment);
    fragmentsList.add(membersFragment);
    CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment attachmentsFragment = CommunityTopicAttachmentActivity.CommunityTopicAttachmentFragment.newInstance(communityId, topicId, BookFeatureTypeEnum.SUPPORT.getId());
    TabFragment attachmentFragment = new TabFragment(attachmentsFragment);
    fragmentsList.add(attachmentFragment);
    SupportTopicSettingsActivity.SupportTopicSettingsFragment settingsFragment = SupportTopicSettingsActivity.SupportTopicSettingsFragment.newInstance(bookId, communityId, topicId);
    TabFragment settingFragment = new TabFragment(settingsFragment);
    fragmentsList.add(settingFragment);

    for (final TabFragment tabFragment : fragmentsList)
      adapter.addFragment(tabFragment.getFragment());
    viewPager.setAdapter(adapter);

    // A limit equal to the tab count keeps every page alive after its first load, so switching
    // tabs does not rebuild the fragments.
    viewPager.setOffscreenPageLimit(fragmentsList.size());
    viewPager.addOnPageChangeListener(pageChangeListener);

    tabLayout.setupWithViewPager(viewPager);
    // setupWithViewPager creates one tab per adapter page, and each tab is then labelled from
    // titles by the same index.
    for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++)
      tabLayout.getTabAt(tabIndex).setText(titles[tabIndex]);

    // With the four tabs added above this branch is always taken, so the tabs scroll horizontally
    // instead of being squeezed to the screen width.
    if (fragmentsList.size() > 3) {
      tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
    // API 23 added the overload that takes a theme; older releases only have the single-argument
    // form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
    else
      tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));

    // This runs only after the tabs exist. A non-zero callId starts that video call; otherwise the
    // registration check runs.
    if (callId != 0)
      startVideoCall(callId);
    else
      checkRegistrationActivityLaunch();
    getAppBarLayout().setVisibility(View.VISIBLE);
    tabLayout.setVisibility(View.VISIBLE);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.cab_simple_search, menu);

    MenuItem searchItem = menu.findItem(R.id.search);
    searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        // The three filters narrow search to this book, the support feature and this topic, and
        // SearchActivity receives them together with bookId.
        ArrayList<SearchFilterModel> filters = new ArrayList<SearchFilterModel>();

        SearchFilterModel bookFilter = new SearchFilterModel();
        bookFilter.setFilterTypeId(SearchFilterTypeEnum.BOOK_ID.getId());
        bookFilter.setFilterQuery(bookId);
        filters.add(bookFilter);

        SearchFilterModel featureFilter = new SearchFilterModel();
        featureFilter.setFilterTypeId(SearchFilterTypeEnum.FEATURE_ID.getId());
        featureFilter.setFilterQuery(BookFeatureTypeEnum.SUPPORT.getId());
        filters.add(featureFilter);

        SearchFilterModel topicFilter = new SearchFilterModel();
        topicFilter.setFilterTypeId(SearchFilterTypeEnum.COMMUNITY_TOPIC_ID.getId());
        topicFilter.setFilterQuery(topicId);
        filters.add(topicFilter);

        Intent searchIntent = SearchActivity.makeIntent(SupportTopicDetailPagingActivity.this, bookId, filters);
        startActivity(searchIntent);
        // Returning false leaves the click unconsumed, so normal menu item handling still runs
        // after search is launched.
        return false;
      }
    });
    return true;
  }

  /**
   * Requests up to 200 topics of this community, starting at offset 0. It sends the locally stored
   * topic list hash, or an empty string when none is stored. On success the view setup is posted
   * to the UI thread; on failure onLoadFailed is called instead.
   */
  @Override protected void queryCommunityFolders() {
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

  @Override protected void sendRecordTopicEvent() {
    //Nothing to do here
  }
}
