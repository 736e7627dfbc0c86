/*
 * Hosts the home screen: a tabbed pager of library, optional store and profile fragments, themed
 * from a site summary that a view model delivers, with toolbar badges for unseen message and event
 * alerts pushed over a web socket. setupUi inflates the binding, and setupViewModel observes the
 * request status (which drives the progress bar) and the site summary (which builds the toolbar,
 * colors, adapter and tabs). onResume connects or re-subscribes the socket and registers with
 * EventBus, so onMessageEvent receives socket commands on the main thread until onDestroy
 * unregisters. A page listener records the selected tab, which the search menu item reads to
 * choose its preset filter.
 */
package com.solvoto.devel.activity.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.alert.AlertsActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.databinding.ActivityHomeBinding;
import com.solvoto.devel.dialog.BottomSheetMainDialogFragment;
import com.solvoto.devel.fragment.LibraryFragment;
import com.solvoto.devel.fragment.ProfileFragment;
import com.solvoto.devel.fragment.StoreFragment;
import com.solvoto.devel.layout.NotificationBadgeLayout;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketAlertUpdatedModel;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.HomePagingViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen
 */
public class HomePagingActivity extends BaseActivity {

    private static final String LOG_TAG = HomePagingActivity.class.getName();
    /**
     * Key of the boolean extra that launch sets and onSiteSummary reads; intents from makeIntent
     * omit it, so it reads as false.
     */
    private static String SITE_SWITCH = "SITE_SWITCH";

    private ActivityHomeBinding binding;
    private HomePagingViewModel homeViewModel;
    private SiteSummaryModel siteSummary;
    private GroupRequestStatus requestStatus;

    private ViewPagerAdapter adapter;
    /**
     * Starts at 0 (the library tab) and is changed only by pageChangeListener.onPageSelected.
     */
    private int selectedTabPosition;
    /**
     * Both badge views are assigned in onCreateOptionsMenu and stay null until the menu exists,
     * which is why onMessageEvent checks them for null.
     */
    private NotificationBadgeLayout messageBadgeLayout;
    private NotificationBadgeLayout eventBadgeLayout;

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, HomePagingActivity.class);
        // With CLEAR_TOP, if a home instance is already in the task, the activities above it are
        // finished rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void launch(Context context, boolean siteSwitch) {
        Intent intent = new Intent(context, HomePagingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passing true makes onSiteSummary show a snackbar naming the newly selected site.
        intent.putExtra(SITE_SWITCH, siteSwitch);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupUi() {
        // binding is set here, and showLoading, hideLoading and onSiteSummary all dereference it,
        // so this inflation must happen before either observer fires.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
    }

    @Override
    public void setupViewModel() {
        // STEP 1: create view model
        homeViewModel = ViewModelProviders.of(this).get(HomePagingViewModel.class);
        // STEP 2: setup observers
        homeViewModel.getRequestStatus().observe(this, this::bindRequestStatus);
        // Both observers are bound to this activity's lifecycle, so they deliver only while it is
        // started and stop at destroy.
        homeViewModel.getSiteSummary().observe(this, this::onSiteSummary);
    }

    @Override
    public void showLoading() {
        binding.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.progress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the search or alerts screens re-subscribes to
        // alert counts and refreshes the badges.
        loadSocketsForAlerts();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard matches the one in loadSocketsForAlerts, since registration
        // happens on resume and may not have occurred.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.cab_library, menu);
        // search
        menu.findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The store fragment preselects the INCLUDE_BOOKS_FOR_SALE filter with query true,
                // so search opened from that tab starts limited to books for sale; any other tab
                // opens search with an empty filter list.
                if (adapter.getItem(selectedTabPosition) instanceof StoreFragment) {
                    // prepare search filter model
                    ArrayList<SearchFilterModel> models = new ArrayList<>();
                    SearchFilterModel searchFilterModel = new SearchFilterModel();
                    searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.INCLUDE_BOOKS_FOR_SALE.getId());
                    searchFilterModel.setFilterQuery(true);
                    models.add(searchFilterModel);
                    // launch activity
                    Intent intent = SearchActivity.makeIntent(HomePagingActivity.this, 0, models);
                    startActivity(intent);
                } else {
                    Intent intent = SearchActivity.makeIntent(HomePagingActivity.this, 0, new ArrayList<>());
                    startActivity(intent);
                }
                return false;
            }
        });
        // messages
        messageBadgeLayout = (NotificationBadgeLayout) menu.findItem(R.id.messages).getActionView();
        messageBadgeLayout.setAlertBackground(ContextCompat.getDrawable(this, R.mipmap.ic_message_outline_32dp));
        // The unread count is colored from the site background color stored in shared preferences,
        // not from the observed site summary.
        messageBadgeLayout.setUnreadCountTextColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
        messageBadgeLayout.setListener(new NotificationBadgeLayout.NotificationBadgeListener() {
            @Override
            public void onPressed() {
                // Each badge opens the alerts screen filtered to its own category id, MESSAGE here
                // and EVENT below.
                Intent intent = AlertsActivity.makeIntent(HomePagingActivity.this, 0, AlertCategoryEnum.MESSAGE.getId());
                startActivity(intent);
            }
        });
        // events
        eventBadgeLayout = (NotificationBadgeLayout) menu.findItem(R.id.events).getActionView();
        eventBadgeLayout.setAlertBackground(ContextCompat.getDrawable(this, R.mipmap.ic_bell_outline_32dp));
        eventBadgeLayout.setUnreadCountTextColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
        eventBadgeLayout.setListener(new NotificationBadgeLayout.NotificationBadgeListener() {
            @Override
            public void onPressed() {
                Intent intent = AlertsActivity.makeIntent(HomePagingActivity.this, 0, AlertCategoryEnum.EVENT.getId());
                startActivity(intent);
            }
        });

        // more
        menu.findItem(R.id.more).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // show bottom sheet
                BottomSheetMainDialogFragment bottomSheetMainDialogFragment = BottomSheetMainDialogFragment.newInstance(siteSummary.getTitle());
                bottomSheetMainDialogFragment.setListener(new BottomSheetMainDialogFragment.LogoutCompleteListener() {
                    @Override
                    public void onLogoutSuccess() {
                        // After a successful logout the launcher is started with false as its
                        // flag.
                        LauncherActivity.launch(HomePagingActivity.this, false);
                    }
                });
                bottomSheetMainDialogFragment.show(getSupportFragmentManager(), bottomSheetMainDialogFragment.getTag());
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel event) {
        // Commands are matched by string. "connected" arrives once a fresh connection from
        // loadSocketsForAlerts is ready, and only then are alerts subscribed, mirroring the direct
        // subscribe used when the client was already initialized.
        if ("connected".equals(event.getCommand())) {
            LogUtils.d(LOG_TAG, "received event CONNECTED");
            WebSocketClient.getInstance().subscribeToAlerts(0);
        } else if ("s/alert/unseenCountsUpdated".equals(event.getCommand())) {
            LogUtils.d(LOG_TAG, "received event ALERTS_UPDATED");
            // The cast relies on events with this command being posted as SocketAlertUpdatedModel.
            SocketAlertUpdatedModel model = (SocketAlertUpdatedModel) event;
            // update ui
            if (messageBadgeLayout != null && model.getUnseenMessageAlertCount() != null) {
                messageBadgeLayout.setUnreadCount(model.getUnseenMessageAlertCount());
            }
            if (eventBadgeLayout != null && model.getUnseenEventAlertCount() != null) {
                eventBadgeLayout.setUnreadCount(model.getUnseenEventAlertCount());
            }
        }
    }


    // PRIVATE METHODS ------------------------------------------------------------------------//

    /**
     * RequestStatus Observer method
     *
     * @param requestStatus
     */
    private void bindRequestStatus(final GroupRequestStatus requestStatus) {
        // Keeps the latest status so setLoadingState can read it.
        this.requestStatus = requestStatus;
        setLoadingState();
    }

    /**
     * SiteSummaryModel Observer
     *
     * @param siteSummaryModel
     */
    private void onSiteSummary(final SiteSummaryModel siteSummaryModel) {
        // render ui
        boolean isSiteSwitch = getIntent().getBooleanExtra(SITE_SWITCH, false);
        // Cached so the "more" menu can title its bottom sheet later.
        siteSummary = siteSummaryModel;
        // On a null summary nothing is built: no toolbar, adapter or tabs are set up and the app
        // bar keeps its layout visibility.
        if (siteSummary != null) {
            // set theme
            setSupportActionBar(binding.toolbar);
            setTitle(siteSummaryModel.getTitle());

            if (isSiteSwitch) {
                UiUtils.showSnackbar(this, getString(R.string.library_switch_site,
                        siteSummaryModel.getTitle()));
            }

            UiUtils.changeStatusBarColor(this, UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()));
            UiUtils.setUpTaskDescription(this, UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()));

            binding.toolbar.setBackgroundColor(UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()));
            binding.appBar.setBackgroundColor(UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()));
            // mutate gives this progress bar its own drawable state, so the color filter does not
            // tint other views sharing the same drawable.
            binding.progress.getIndeterminateDrawable().mutate()
                    .setColorFilter(UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()),
                            PorterDuff.Mode.SRC_IN);
            binding.tabLayout.setBackgroundColor(UiUtils.getColorForHexString(siteSummaryModel.getBackgroundColor()));

            // render view
            String[] tabs = getResources().getStringArray(R.array.library_tabs_with_store);
            LibraryFragment libraryFragment = LibraryFragment.newInstance();
            ProfileFragment profileFragment = ProfileFragment.newInstance();
            if (SharedPrefsHelper.isStoreAvailable()) {
                StoreFragment storeFragment = StoreFragment.newInstance();
                adapter = new ViewPagerAdapter(this.getSupportFragmentManager(), libraryFragment, storeFragment, profileFragment);
            } else {
                adapter = new ViewPagerAdapter(this.getSupportFragmentManager(), libraryFragment, profileFragment);
                tabs = getResources().getStringArray(R.array.library_tabs_no_store);
            }
            // finally
            binding.pager.setOffscreenPageLimit(adapter.getCount());
            binding.pager.setAdapter(adapter);
            binding.pager.addOnPageChangeListener(pageChangeListener);
            // setupWithViewPager creates one tab per adapter page, so the loop below needs the
            // titles array to hold at least that many entries.
            binding.tabLayout.setupWithViewPager(binding.pager);
            // set tab selector
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
            } else {
                binding.tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
            }
            // Titles are applied after linking the pager, overwriting whatever text the tabs took
            // from the adapter.
            for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
                binding.tabLayout.getTabAt(i).setText(tabs[i]);
            }
            // show layouts
            binding.appBar.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Helper method to render loading state on ui
     */
    private void setLoadingState() {
        // Success hides the progress bar; error hides it and shows the server message, or a
        // generic network error when that message is empty; any other state, including a null
        // status, shows it.
        if (requestStatus != null && requestStatus.isSuccess()) {
            hideLoading();
        } else if (requestStatus != null && requestStatus.isError()) {
            hideLoading();
            String errorMessage = requestStatus.getMessage();
            UiUtils.showSnackbar(this, TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.network_generic_error) : errorMessage);
        } else {
            showLoading();
        }
    }

    /**
     * Method sets up Sockets to listen for Alerts
     */
    private void loadSocketsForAlerts() {
        // On first use the client is initialized and connected only if initialize returns true;
        // alert subscription then waits for the "connected" command in onMessageEvent. An already
        // initialized client is subscribed at once.
        if (!WebSocketClient.getInstance().isInitialized()) {
            if (WebSocketClient.getInstance().initialize()) {
                WebSocketClient.getInstance().connect();
            }
        } else {
            WebSocketClient.getInstance().subscribeToAlerts(0);
        }
        // register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Read by the search menu item to decide whether the store tab is showing.
            selectedTabPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
