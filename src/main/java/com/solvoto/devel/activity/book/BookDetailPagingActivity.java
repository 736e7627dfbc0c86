/*
 * Shows one book as a row of tabs, one per enabled feature, and keeps its toolbar title, alert
 * badges and location tracking in step with that book. onCreate shows the cached book and calls
 * getBookAllData; onGetBookAll stores the book it is handed and decides whether location has to be
 * settled first. Settling it may mean launching a permission screen or the system location
 * settings, whose results come back in onActivityResult. The tabs are only built through loadData,
 * which resolves the community, forum and support ids before setupTabs creates the fragments that
 * take them. Socket commands arrive through EventBus and update the message and event badges
 * created in onCreateOptionsMenu.
 */
package com.solvoto.devel.activity.book;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.alert.AlertsActivity;
import com.solvoto.devel.activity.announcement.AnnouncementActivity;
import com.solvoto.devel.activity.assessment.AssessmentActivity;
import com.solvoto.devel.activity.base.DetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityHomeActivity;
import com.solvoto.devel.activity.contact.ContactsActivity;
import com.solvoto.devel.activity.forum.ForumHomeActivity;
import com.solvoto.devel.activity.liveStream.LiveStreamActivity;
import com.solvoto.devel.activity.permission.LocationPermissionActivity;
import com.solvoto.devel.activity.poster.PosterActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.activity.storage.StorageHomeActivity;
import com.solvoto.devel.activity.support.SupportHomeActivity;
import com.solvoto.devel.activity.survey.SurveyActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.communication.library.PutPerUserBookInformation;
import com.solvoto.devel.dataManagers.TutorialsDataManager;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dataManagers.library.PerUserBookInformationDataManager;
import com.solvoto.devel.dialog.BottomSheetBooksDialogFragment;
import com.solvoto.devel.dialog.TutorialFeatureDialogFragment;
import com.solvoto.devel.layout.NotificationBadgeLayout;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookFeatureListHashModel;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.model.user.LocationApprovalTypeEnum;
import com.solvoto.devel.model.user.LocationSharingRequestReasonModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.service.LocationService;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketAlertUpdatedModel;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailPagingActivity extends DetailPagingActivity {

    private static final String LOG_TAG = "com.solvoto.devel.activity.book.BookDetailPagingActivity";

    /**
     * Request code for LocationPermissionActivity; its outcome is handled in onActivityResult.
     */
    private final int RC_PERMISSION = 10;
    /**
     * Used in two roles: as the request code when the system location settings screen is opened,
     * and as a result code the permission screen can return under RC_PERMISSION. Changing the
     * value changes both meanings at once.
     */
    private final int RC_LOCATION_SETTINGS = 11;

    /**
     * Starts as the cached copy read in onCreate and is replaced in onGetBookAll; setupToolbar and
     * buildPermissionMessageString read its config.
     */
    private BookAllModel bookAllModel;
    private BookAllModelDataManager dataManager;
    private NotificationBadgeLayout messageBadgeLayout;
    private NotificationBadgeLayout eventBadgeLayout;
    /**
     * Position last reported by pageChangeListener; the search action maps it to a feature to
     * build a feature filter.
     */
    private int selectedTab;
    /**
     * Feature the intent asks to open, or -1 when none; it is turned into a tab position after the
     * tabs are built and again when a tutorial completes.
     */
    private int selectedFeatureId;
    /**
     * True when opened from an incoming-call notification. It suppresses tutorials in setupTabs
     * and is cleared once setupTabs has run.
     */
    private boolean isVideoCall;

    /**
     * These ids stay -1 until loadData finds a stored config with data; a missing config keeps the
     * previous value, and setupTabs passes each to its matching fragment.
     */
    private int communityId = -1;
    private int forumId = -1;
    private int supportId = -1;

    /**
     * Tabs in pager order, rebuilt from scratch by each setupTabs call; index i is both adapter
     * page i and TabLayout tab i.
     */
    private ArrayList<TabFragment> fragmentsList;

    /**
     * The extra keys written by these overloads have to match the keys read back: bookFeatureId
     * and notificationIsIncomingCall in onCreate, announcementId in setupTabs.
     */
    public static Intent makeIntent(Context c, int bookId) {
        Intent i = new Intent(c, BookDetailPagingActivity.class);
        i.putExtra("bookId", bookId);
        return i;
    }

    public static Intent makeIntent(Context c, int bookId, int featureId) {
        Intent i = new Intent(c, BookDetailPagingActivity.class);
        i.putExtra("bookId", bookId);
        i.putExtra("bookFeatureId", featureId);
        return i;
    }

    /**
     * announcementId is read only when an announcements tab is built, with 0 as its default.
     */
    public static Intent makeIntent(Context c, int bookId, int announcementId, int featureId) {
        Intent i = new Intent(c, BookDetailPagingActivity.class);
        i.putExtra("bookId", bookId);
        i.putExtra("announcementId", announcementId);
        i.putExtra("bookFeatureId", featureId);
        return i;
    }

    public static Intent makeIntent(Context c, int bookId, int featureId, boolean isVideoCall) {
        Intent i = new Intent(c, BookDetailPagingActivity.class);
        i.putExtra("bookId", bookId);
        i.putExtra("bookFeatureId", featureId);
        i.putExtra("notificationIsIncomingCall", isVideoCall);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 stands for no requested feature; every later check compares against -1.
        selectedFeatureId = getIntent().getIntExtra("bookFeatureId", -1);
        isVideoCall = getIntent().getBooleanExtra("notificationIsIncomingCall", false);

        dataManager = new BookAllModelDataManager(this);

        // The cached book lets setupToolbar set a title right away; if none is stored,
        // setupToolbar skips the title and only handles the back button.
        bookAllModel = dataManager.selectBookAll(bookId);
        getBookAllData(bookId);
        setupToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes after a call launch are treated as a call until setupTabs has run.
        // postponeRegistrationCheck is not reset here, so later setupTabs runs still skip the
        // registration check.
        if (isVideoCall) {
            postponeRegistrationCheck = true;
        }

    }

    @Override
    protected void onDestroy() {

        // Dropping the socket book subscription is tied to EventBus registration: an instance that
        // is not registered leaves the subscription in place.
        if (EventBus.getDefault().isRegistered(this)) {
            WebSocketClient.getInstance().unsubscribeToBook(bookId);
            EventBus.getDefault().unregister(this);
        }

        // The location service is stopped on every destroy, whether or not this activity started
        // it.
        stopService(new Intent(BookDetailPagingActivity.this, LocationService.class));
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from LocationPermissionActivity fall into three outcomes: granted, sent to
        // location settings, or anything else, which is treated as denied. Each outcome ends by
        // calling getBookAllData again.
        if (requestCode == RC_PERMISSION) {

            //location permission granted
            if (resultCode == Activity.RESULT_OK) {
                // The tracking choice is reported to the server before the service starts; the
                // request's outcome is not awaited.
                updateLocationTracking(true);
                startService(LocationService.makeIntent(this));
            }
            //location settings intent
            else if (resultCode == RC_LOCATION_SETTINGS) {
                if (AppUtils.isLocationServicesEnabled(this)) {
                    updateLocationTracking(true);
                    startService(LocationService.makeIntent(this));
                    loadData();
                }
            }
            //location permission denied
            else {
                // Any other result code, a cancel included, is reported as tracking disabled.
                updateLocationTracking(false);
            }
            getBookAllData(bookId);

        } else if (requestCode == RC_LOCATION_SETTINGS) {
            //location services settings
            if (AppUtils.isLocationServicesEnabled(this)) {
                updateLocationTracking(true);
                startService(LocationService.makeIntent(this));
                loadData();
            } else {
                loadData();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_library, menu);

        // Search is scoped to this book and, when the current tab maps to a stored feature, to
        // that feature's type. Example: on tab 2 whose feature has type id 5, the filters are the
        // book id and feature type 5.
        menu.findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ArrayList<SearchFilterModel> filters = new ArrayList<>();

                //book filter
                SearchFilterModel bookFilter = new SearchFilterModel();
                bookFilter.setFilterTypeId(SearchFilterTypeEnum.BOOK_ID.getId());
                bookFilter.setFilterQuery(bookId);
                filters.add(bookFilter);

                //feature filter
                SearchFilterModel featureFilter = new SearchFilterModel();
                featureFilter.setFilterTypeId(SearchFilterTypeEnum.FEATURE_ID.getId());
                // If no stored feature sits at selectedTab, the search runs with the book filter
                // alone.
                BookFeatureModel feature = DatabaseService.getFeatureFromPosition(BookDetailPagingActivity.this, bookId, selectedTab);
                if (feature != null) {
                    featureFilter.setFilterQuery(feature.getTypeId());
                    filters.add(featureFilter);
                }

                Intent intent = SearchActivity.makeIntent(BookDetailPagingActivity.this, bookId, filters);
                startActivity(intent);

                // Returning false leaves the click unconsumed, so normal menu handling goes on
                // after the search screen is started.
                return false;
            }
        });

        //handle messages badge count
        MenuItem messagesItem = menu.findItem(R.id.messages);
        // The badge views are kept in fields so onMessageEvent can set their counts; until this
        // method runs they are null and socket counts are dropped.
        messageBadgeLayout = (NotificationBadgeLayout) messagesItem.getActionView();
        messageBadgeLayout.setAlertBackground(ContextCompat.getDrawable(this, R.mipmap.ic_message_outline_32dp));
        messageBadgeLayout.setUnreadCountTextColor(bookColor);
        // Pressing this badge opens this book's alerts filtered to the message category; the
        // events badge below does the same for the event category.
        messageBadgeLayout.setListener(new NotificationBadgeLayout.NotificationBadgeListener() {
            @Override
            public void onPressed() {
                Intent intent = AlertsActivity.makeIntent(BookDetailPagingActivity.this, bookId, AlertCategoryEnum.MESSAGE.getId());
                startActivity(intent);
            }
        });

        //handle notifications badge count
        MenuItem eventsItem = menu.findItem(R.id.events);
        eventBadgeLayout = (NotificationBadgeLayout) eventsItem.getActionView();
        eventBadgeLayout.setAlertBackground(ContextCompat.getDrawable(this, R.mipmap.ic_bell_outline_32dp));
        eventBadgeLayout.setUnreadCountTextColor(bookColor);
        eventBadgeLayout.setListener(new NotificationBadgeLayout.NotificationBadgeListener() {
            @Override
            public void onPressed() {
                Intent intent = AlertsActivity.makeIntent(BookDetailPagingActivity.this, bookId, AlertCategoryEnum.EVENT.getId());
                startActivity(intent);
            }
        });

        AppUtils.isSingleBookApp();

        // Opens a bottom sheet built for this book id; returning false again lets normal menu
        // handling continue.
        menu.findItem(R.id.more).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BottomSheetBooksDialogFragment bottomSheetDialogFragment = BottomSheetBooksDialogFragment.newInstance(bookId);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation acts as back, and the event is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.tabs_pager_base);
    }

    /**
     * Stores the book, refreshes the title, then decides how location affects loading. Location is
     * checked only when the book config requests it and the stored per-user state shows Android
     * approval as APPROVED; otherwise loadData runs at once. With approval there are three
     * outcomes: permission missing, so the permission screen opens and loading waits for
     * onActivityResult; permission held and services on, so the service starts and tabs load;
     * services off, so the system settings screen opens.
     */
    @Override
    protected void onGetBookAll(BookAllModel bookAll) {
        bookAllModel = bookAll;
        setupToolbar();

        // Per-user state is read from local storage; a null state, null data or null sharing
        // status all count as not approved.
        BookUserStateResponseHashModel perUserBookState = (new PerUserBookInformationDataManager(BookDetailPagingActivity.this)).selectPerUserBookState(bookId);
        if (bookAll.getBookConfig() != null &&
                bookAll.getBookConfig().getData().getUserLocationRequestConfig() != null &&
                bookAll.getBookConfig().getData().getUserLocationRequestConfig().isUserLocationRequested())
        {

            //manually check location permissions here if approved
            if (perUserBookState != null &&
                    perUserBookState.getData() != null &&
                    perUserBookState.getData().getUserLocationSharingStatus() != null &&
                    perUserBookState.getData().getUserLocationSharingStatus().getUserLocationApprovalAndroid() ==
                            LocationApprovalTypeEnum.APPROVED.getId())
            {
                //permission already granted: make sure location services are on
                if (!checkLocationPermission(this, 99)) {
                    // checkLocationPermission returned false, so fine location is already granted
                    // and only the device-wide location setting decides what happens next.
                    if (AppUtils.isLocationServicesEnabled(this)) {
                        startService(LocationService.makeIntent(this));
                        loadData();
                    } else {
                        // Loading stops here; loadData runs when the settings screen returns under
                        // RC_LOCATION_SETTINGS.
                        hideProgressBar();
                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(settingsIntent, RC_LOCATION_SETTINGS);
                    }
                }
            } else {
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Runs on the main thread, so the badge views can be updated directly. A connected command
     * subscribes the socket to this book; an unseen-counts command updates each badge whose count
     * is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel event) {
        if ("connected".equals(event.getCommand())) {
            LogUtils.d(LOG_TAG, "received event CONNECTED");
            WebSocketClient.getInstance().subscribeToBook(bookId);
        } else if ("s/alert/unseenCountsUpdated".equals(event.getCommand())) {
            LogUtils.d(LOG_TAG, "received event ALERTS_UPDATED");
            // The cast assumes this command is always delivered as a SocketAlertUpdatedModel.
            SocketAlertUpdatedModel model = (SocketAlertUpdatedModel) event;
            // A null count leaves that badge as it is rather than clearing it.
            if (messageBadgeLayout != null && model.getUnseenMessageAlertCount() != null) {
                messageBadgeLayout.setUnreadCount(model.getUnseenMessageAlertCount());
            }
            if (eventBadgeLayout != null && model.getUnseenEventAlertCount() != null) {
                eventBadgeLayout.setUnreadCount(model.getUnseenEventAlertCount());
            }
        }
    }

    /**
     * Titles longer than 30 characters are swapped for the short title: a 31-character title shows
     * the short one, while a 30-character title shows unchanged. With no book loaded the title is
     * left alone, but multi-book apps still get the back button.
     */
    private void setupToolbar() {
        if (bookAllModel != null) {
            String title;
            if (bookAllModel.getBookConfig().getData().getTitle().length() > 30) {
                title = bookAllModel.getBookConfig().getData().getShortTitle();
            } else {
                title = bookAllModel.getBookConfig().getData().getTitle();
            }

            getSupportActionBar().setTitle(title);
        }

        //set back button for multi book apps (single apps do not need back button)
        if (!AppUtils.isSingleBookApp()) {
            showBackButton();
        }
    }

    /**
     * Resolves the ids that setupTabs gives to the community, forum and support fragments, then
     * builds the tabs; in this class it is the only caller of setupTabs, so the ids are always
     * resolved before fragments are created.
     */
    private void loadData() {

        //community details
        CommunityConfigHashModel configCommunity = dataManager.selectCommunityConfig(bookId);
        if (configCommunity != null && configCommunity.getData() != null) {
            communityId = configCommunity.getData().getCommunityId();
        }

        //forum details
        CommunityConfigHashModel configForum = dataManager.selectForumConfig(bookId);
        if (configForum != null && configForum.getData() != null) {
            forumId = configForum.getData().getCommunityId();
        }

        //support details
        CommunityConfigHashModel configSupport = dataManager.selectSupportConfig(bookId);
        if (configSupport != null && configSupport.getData() != null) {
            supportId = configSupport.getData().getCommunityId();
        }

        setupTabs();
    }

    /**
     * Rebuilds the whole pager on each call, replacing the list and the adapter. Each enabled
     * feature whose type matches one of the handled types becomes a tab, in stored order; disabled
     * features, features with no enablement value and unknown types are skipped. Example: poster
     * (enabled), survey (disabled), contacts (enabled) give two tabs, poster then contacts.
     */
    private void setupTabs() {
        fragmentsList = new ArrayList<>();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        BookAllModelDataManager dataManager = new BookAllModelDataManager(this);
        BookFeatureListHashModel featureList = dataManager.selectFeatures(bookId);
        // Null data or a null feature list gives an empty tab list.
        if (featureList.getData() != null && featureList.getData().getFeatures() != null) {
            for (BookFeatureModel feature : featureList.getData().getFeatures()) {

                //check if book features are enabled
                boolean isEnabled = feature.getEnabled() != null && feature.getEnabled().equals(EnablementState.ENABLED);

                if (isEnabled) {
                    if (feature.getTypeId() == BookFeatureTypeEnum.POSTER.getId()) {
                        PosterActivity.PosterFragment fragment = PosterActivity.PosterFragment.newInstance(bookId);
                        // Tab titles are the feature titles in upper case.
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.CONTENT.getId()) {
                        BookContentsActivity.BookContentsFragment fragment = BookContentsActivity.BookContentsFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.ANNOUNCEMENTS.getId()) {
                        int selectedId = getIntent().getIntExtra("announcementId", 0);
                        AnnouncementActivity.AnnouncementFragment fragment = AnnouncementActivity.AnnouncementFragment.newInstance(bookId, selectedId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.USER_PROFILE.getId()) {
                        UserDataProfileActivity.UserDataProfileFragment fragment = UserDataProfileActivity.UserDataProfileFragment.newInstance(bookId, false);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.ASSESSMENTS.getId()) {
                        AssessmentActivity.AssessmentFragment fragment = AssessmentActivity.AssessmentFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.SURVEY.getId()) {
                        SurveyActivity.SurveyFragment fragment = SurveyActivity.SurveyFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.COMMUNITY.getId()) {
                        // -1 is passed when loadData found no stored config for the community,
                        // forum or support.
                        CommunityHomeActivity.CommunityHomeFragment fragment = CommunityHomeActivity.CommunityHomeFragment.newInstance(bookId, communityId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.FORUM.getId()) {
                        ForumHomeActivity.ForumHomeFragment fragment = ForumHomeActivity.ForumHomeFragment.newInstance(bookId, forumId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.SUPPORT.getId()) {
                        SupportHomeActivity.SupportHomeFragment fragment = SupportHomeActivity.SupportHomeFragment.newInstance(bookId, supportId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.CONTACTS.getId()) {
                        ContactsActivity.ContactsFragment fragment = ContactsActivity.ContactsFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.LIVE_STREAM.getId()) {
                        LiveStreamActivity.LiveStreamFragment fragment = LiveStreamActivity.LiveStreamFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    } else if (feature.getTypeId() == BookFeatureTypeEnum.STORAGE.getId()) {
                        StorageHomeActivity.StorageHomeFragment fragment = StorageHomeActivity.StorageHomeFragment.newInstance(bookId);
                        TabFragment tabFragment = new TabFragment(feature.getTitle().toUpperCase(), fragment);
                        fragmentsList.add(tabFragment);
                    }
                }
            }
        }

        // Fragments are added in list order, so page positions match fragmentsList indexes.
        for (TabFragment fragment : fragmentsList) {
            adapter.addFragment(fragment.getFragment());
        }

        viewPager.setAdapter(adapter);
        // Registered before the jumps below, so setCurrentItem also updates selectedTab.
        viewPager.addOnPageChangeListener(pageChangeListener);

        getAppBarLayout().setVisibility(View.VISIBLE);
        // setupWithViewPager creates one tab per adapter page; the loop below then overwrites each
        // tab's text with the title at the same index, which depends on both lists sharing one
        // order.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < fragmentsList.size(); i++) {
            tabLayout.getTabAt(i).setText(fragmentsList.get(i).getTitle());
        }

        if (!isVideoCall) {
            // Tutorials start only when stored ones exist for this book's features.
            TutorialListModel bookFeaturesTutorials = DatabaseService.getBookFeaturesTutorial(this, bookId);
            if (bookFeaturesTutorials != null) {
                initTutorials(bookId, bookFeaturesTutorials, new TutorialFeatureDialogFragment.TutorialFeatureVisibleListener() {
                    @Override
                    public void tutorialFeatureVisible(int tutorialFeatureId) {
                        // onPageSelected is called directly because setCurrentItem does not report
                        // a page that is already current, and selectedTab still has to follow the
                        // tutorial.
                        int tabPosition = DatabaseService.getFeatureTabPosition(BookDetailPagingActivity.this, bookId, tutorialFeatureId);
                        pageChangeListener.onPageSelected(tabPosition);
                        viewPager.setCurrentItem(tabPosition);
                    }

                    @Override
                    public void tutorialCompleted() {
                        //update tutorial as viewed
                        TutorialsDataManager tutorialsDataManager = new TutorialsDataManager(BookDetailPagingActivity.this);
                        // The viewed flag is updated only when a tutorial record for this book
                        // exists.
                        if (tutorialsDataManager.verify(TutorialScopeEnum.BOOK, bookId)) {
                            tutorialsDataManager.updateViewed(TutorialScopeEnum.BOOK, bookId, true);
                        }

                        //go to the tab from the intent
                        if (selectedFeatureId != -1) {
                            // The tutorial may have moved the pager through
                            // tutorialFeatureVisible, so the requested tab is selected again once
                            // it ends.
                            int tabPosition = DatabaseService.getFeatureTabPosition(BookDetailPagingActivity.this, bookId, selectedFeatureId);
                            viewPager.setCurrentItem(tabPosition);
                        }
                    }
                });
            }
        }

        //go to the tab from the intent
        if (selectedFeatureId != -1) {
            // The position is looked up by DatabaseService from the stored feature data, not from
            // fragmentsList.
            int tabPosition = DatabaseService.getFeatureTabPosition(BookDetailPagingActivity.this, bookId, selectedFeatureId);
            viewPager.setCurrentItem(tabPosition);
        }

        isVideoCall = false;

        // More than three tabs make the strip scrollable; three or fewer keep the TabLayout
        // defaults.
        if (fragmentsList.size() > 3) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // API 23 and up use the overload that takes a theme, passed as null here; older versions
        // use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else {
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }

        // A single tab hides the strip; zero tabs leave it visible.
        if (fragmentsList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Skipped whenever onResume has set postponeRegistrationCheck for an incoming-call launch.
        if (!postponeRegistrationCheck) {
            checkRegistrationActivityLaunch();
        }
    }

    /**
     * Shared by the pager and the tutorial callback; it only records the position and hides the
     * soft keyboard.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            selectedTab = position;
            KeyboardUtils.hideKeyboard(BookDetailPagingActivity.this);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    /**
     * Reads from the adapter built by the latest setupTabs, at the pager's current position.
     */
    private Fragment getCurrentFragment() {
        return adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Returns true when fine location is missing and the permission screen was started, so the
     * caller waits for onActivityResult; returns false when the permission is already granted. The
     * requestCode argument travels only inside the permission screen's intent; this activity's own
     * request always uses RC_PERMISSION.
     */
    private boolean checkLocationPermission(Activity activity, int requestCode) {

        ArrayList<String> permissions = new ArrayList<>();

        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);

        //ask user for permissions they need
        if (permissions.size() > 0) {
            Intent intent = LocationPermissionActivity.makeIntent(activity,
                    permissions,
                    buildPermissionMessageString(),
                    requestCode);
            startActivityForResult(intent, RC_PERMISSION);

            return true;
        }
        return false;
    }

    /**
     * Adds the permission only when it is not yet granted, so an empty list means nothing needs
     * asking.
     */
    private void addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    /**
     * Builds HTML text with line-break tags between its parts: the base location message, then, if
     * the book lists reasons, a reasons heading and one entry per reason. A reason is listed only
     * when both its viewer text and its downside are non-empty; three reasons, one missing its
     * downside, give two entries. It reads the location request config unchecked, which
     * onGetBookAll has already confirmed is present on the only path here.
     */
    private String buildPermissionMessageString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.permissions_message_location));

        //list out any reasons the user should authorize location sharing
        List<LocationSharingRequestReasonModel> locationRequestReasons = bookAllModel.getBookConfig().getData().getUserLocationRequestConfig().getUserLocationRequestReasons();
        if (locationRequestReasons != null && locationRequestReasons.size() > 0) {
            sb.append("<br /><br />");
            sb.append(getString(R.string.permissions_message_location_reasons));
            sb.append("<br /><br />");
            for (LocationSharingRequestReasonModel reason : locationRequestReasons) {
                if (!TextUtils.isEmpty(reason.getUserLocationSharingReasonModel().getViewerText()) && !TextUtils.isEmpty(reason.getUserLocationSharingReasonModel().getViewerDownside())) {
                    // Each entry begins with an HTML entity prefix, then the formatted reason
                    // text.
                    sb.append("&#8226&#032;");
                    String reasonMessage = getString(R.string.permissions_message_location_reason, reason.getUserLocationSharingReasonModel().getViewerText(), reason.getUserLocationSharingReasonModel().getViewerDownside());
                    sb.append(reasonMessage);
                    sb.append("<br /><br />");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sends this user's tracking choice for this book to the server. Both callbacks are empty, so
     * neither success nor failure changes anything in this activity.
     */
    private void updateLocationTracking(boolean enableTracking) {
        PutPerUserBookInformation request = new PutPerUserBookInformation();
        request.setSessionId(AppUtils.getSessionId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setBookId(bookId);
        request.setEnableLocationTracking(enableTracking);
        V3LibraryService.getInstance(this).putPerUserBookInformation(request, new V3LibraryService.PutUserBookInformationListener() {
            @Override
            public void onSucceeded(BookUserStateResponseHashModel result) {
            }

            @Override
            public void onError() {
            }
        });
    }


    /**
     * Pairs a tab title with its fragment so the titles can be applied after setupWithViewPager
     * has created the tabs.
     */
    private class TabFragment {
        private String title;
        private Fragment fragment;

        TabFragment(String title, Fragment fragment) {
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
