/*
 * Lets the user choose search filters on tabbed fragments and returns them to the caller merged
 * with the caller's existing filters. The book id and existing filters arrive in the intent from
 * makeIntent. Before any tab is built, the activity checks location permission and location
 * services. onCreate calls setLocationPermissions, which goes to processPermissions. That method
 * builds the tabs, opens the location settings screen or starts PermissionActivity, and
 * onActivityResult brings control back. A location tab is included only when both checks pass. The
 * save menu item gathers each tab fragment's selection, combines it with the existing filters and
 * finishes with RESULT_OK.
 */
package com.solvoto.devel.activity.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.activity.tags.TagLocationActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.contract.SearchFilterFragmentListener;
import com.solvoto.devel.fragment.DatePickerFragment;
import com.solvoto.devel.fragment.SearchExtensionsFragment;
import com.solvoto.devel.fragment.SearchTitlesFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAddFilterPagingActivity extends AbstractActivity {

    private static final String LOG_TAG = SearchAddFilterPagingActivity.class.getCanonicalName();

    /**
     * Zero or less means no book, and the toolbar then uses site colors.
     */
    private int bookId;
    /**
     * Filters passed in by the caller, given to the titles and extensions tabs and kept in part by
     * combineSearchFilters.
     */
    private ArrayList<SearchFilterModel> searchFilters;
    @BindView(R.id.container) ViewPager viewPager;
    private ViewPagerAdapter adapter;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tab_picker) TabLayout tabLayout;
    /**
     * Built in setupTabs, in the same order as the adapter pages and tab titles. The save handler
     * iterates over it.
     */
    private ArrayList<TabFragment> fragmentsList;
    /**
     * Set from the permission check and again from each activity result, and read by
     * processPermissions and setupTabs.
     */
    private boolean mLocationPermissionGranted;

    /**
     * Request codes that tell the permission result apart from the location settings result.
     */
    private final int RC_LOCATION = 50;
    private final int RC_LOCATION_SETTINGS = 51;

    public static Intent makeIntent(Context context, int bookId, ArrayList<SearchFilterModel> searchFilters) {
        Intent intent = new Intent(context, SearchAddFilterPagingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("searchFilters", searchFilters);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG,"onCreate called");

        ButterKnife.bind(this);

        bookId = getIntent().getIntExtra("bookId", 0);
        // The filters come back as a Serializable, so the list must be an ArrayList as makeIntent
        // requires.
        searchFilters = (ArrayList<SearchFilterModel>)getIntent().getSerializableExtra("searchFilters");

        setupToolbar();

        // Tabs are not built in onCreate. They appear only once the permission flow reaches
        // setupTabs.
        setLocationPermissions();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_LOCATION) {

            // On a grant, control goes back through processPermissions, so location services are
            // checked before any tab exists. A refusal builds the tabs without location.
            if (resultCode == RESULT_OK) {
                // location permissions granted, ensure location services are enabled
                mLocationPermissionGranted = true;
                processPermissions();
            } else {
                // location permissions not granted
                mLocationPermissionGranted = false;
                setupTabs();
            }

        } else if (requestCode == RC_LOCATION_SETTINGS) {

            // The settings screen does not report a meaningful result, so location services are
            // checked directly before building tabs.
            if (AppUtils.isLocationServicesEnabled(this)) {
                // location services granted
                mLocationPermissionGranted = true;
                processPermissions();
            } else {
                // location services not enabled
                mLocationPermissionGranted = false;
                setupTabs();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(LOG_TAG, "onDestroy called");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cab_save, menu);

        MenuItem saveItem = menu.findItem(R.id.save);

        // The save handler finishes the activity itself, so its return value does not change the
        // outcome.
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // collect selected filters from each fragment
                List<SearchFilterModel> selectedSearchFilters = new ArrayList<>();
                for (TabFragment tabFragment : fragmentsList) {
                    // Each tab fragment is cast to SearchFilterFragmentListener, so any fragment
                    // added in setupTabs must implement it.
                    SearchFilterFragmentListener listener = (SearchFilterFragmentListener)tabFragment.getFragment();
                    selectedSearchFilters.addAll(listener.getSelectedSearchFilters());
                }

                // ensure we keep existing community topic and text filters
                ArrayList<SearchFilterModel> combinedFilters = combineSearchFilters(searchFilters, selectedSearchFilters);

                // return selected filters to parent activity
                Intent intent = new Intent();
                intent.putExtra("searchFilters", combinedFilters);
                setResult(RESULT_OK, intent);
                finish();

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.tabs_pager_base);
    }

    private void setupToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // setColorsForBook and setColorsForSite set the inherited bookColor that is applied below.
        if (bookId > 0) {
            setColorsForBook(bookId);
        } else {
            setColorsForSite();
        }

        toolbar.setBackgroundColor(bookColor);
        tabLayout.setBackgroundColor(bookColor);
        // The tab strip stays hidden until setupTabs makes it visible.
        tabLayout.setVisibility(View.GONE);
        setTitle(getString(R.string.search_filters_title));
        showBackButton();
    }

    private void setupTabs() {

        String[] tabTitles;

        fragmentsList = new ArrayList<>();

        // With location, the pages are location, date, titles and extensions. Without it, the
        // location page is left out, so the two title arrays must follow these orders.
        if (mLocationPermissionGranted) {
            tabTitles = getResources().getStringArray(R.array.search_filter_tabs_with_location);
            TagLocationActivity.TagLocationFragment tagLocationFragment = TagLocationActivity.TagLocationFragment.newInstance(bookId, 0d, 0d, true);
            TabFragment tagLocationTabFragment = new TabFragment(tagLocationFragment);
            fragmentsList.add(tagLocationTabFragment);
        } else {
            tabTitles = getResources().getStringArray(R.array.search_filter_tabs_without_location);
        }

        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bookId);
        TabFragment datePickerTabFragment = new TabFragment(datePickerFragment);
        fragmentsList.add(datePickerTabFragment);

        SearchTitlesFragment searchTitlesFragment = SearchTitlesFragment.newInstance(bookId, searchFilters);
        TabFragment searchTitlesTabFragment = new TabFragment(searchTitlesFragment);
        fragmentsList.add(searchTitlesTabFragment);

        SearchExtensionsFragment searchExtensionsFragment = SearchExtensionsFragment.newInstance(bookId, searchFilters);
        TabFragment searchExtensionsTabFragment = new TabFragment(searchExtensionsFragment);
        fragmentsList.add(searchExtensionsTabFragment);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (TabFragment tabFragment: fragmentsList) {
            adapter.addFragment(tabFragment.getFragment());
        }

        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every fragment stays alive and keeps its selection
        // when the user switches tabs before saving.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);
        getAppBarLayout().setVisibility(View.VISIBLE);

        // setup tab labels
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Titles are matched to tabs by index, so the chosen string array needs at least as
            // many entries as there are pages.
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        // setup selected and unselected colors for labels
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector, null));
        } else{
            tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_selector));
        }
    }

    /*
        Combine search filters created across children fragments with existing filters from a parent activity.
     */
    private ArrayList<SearchFilterModel> combineSearchFilters(List<SearchFilterModel> existingSearchFilters,
                                                              List<SearchFilterModel> updatedSearchFilters) {

        ArrayList<SearchFilterModel> combinedFilters = new ArrayList<>();

        // Only these types are taken from the fragments' selections. A selected filter of any
        // other type is dropped.
        List<SearchFilterModel> bookIdFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.BOOK_ID);
        List<SearchFilterModel> featureIdFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.FEATURE_ID);
        List<SearchFilterModel> inUserLibraryFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.INCLUDE_BOOKS_IN_USER_LIBRARY);
        List<SearchFilterModel> forSaleFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.INCLUDE_BOOKS_FOR_SALE);
        List<SearchFilterModel> latitudeFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.LOCATION_LATITUDE);
        List<SearchFilterModel> longitudeFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.LOCATION_LONGITUDE);
        List<SearchFilterModel> distanceLatitudeFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.LOCATION_DISTANCE_LAT);
        List<SearchFilterModel> distanceLongitudeFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.LOCATION_DISTANCE_LON);
        List<SearchFilterModel> startDateFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.DATE_START);
        List<SearchFilterModel> endDateFilters = AppHelper.getSearchFiltersByType(updatedSearchFilters, SearchFilterTypeEnum.DATE_END);

        // when user library filters are present, book filters are not added

        if (inUserLibraryFilters.size() > 0) {
            combinedFilters.addAll(inUserLibraryFilters);
        } else {
            combinedFilters.addAll(bookIdFilters);
        }

        combinedFilters.addAll(featureIdFilters);
        combinedFilters.addAll(forSaleFilters);

        // Community topic and text filters come only from the caller's list, because no tab edits
        // them. The caller's other filter types are replaced by the tab selections.
        List<SearchFilterModel> communityTopicFilters = AppHelper.getSearchFiltersByType(existingSearchFilters, SearchFilterTypeEnum.COMMUNITY_TOPIC_ID);
        List<SearchFilterModel> textFilters = AppHelper.getSearchFiltersByType(existingSearchFilters, SearchFilterTypeEnum.TEXT);

        combinedFilters.addAll(communityTopicFilters);
        combinedFilters.addAll(textFilters);

        // The output order is library or book, feature, for sale, community topic, text, the four
        // location values, then start and end dates.
        combinedFilters.addAll(latitudeFilters);
        combinedFilters.addAll(longitudeFilters);
        combinedFilters.addAll(distanceLatitudeFilters);
        combinedFilters.addAll(distanceLongitudeFilters);
        combinedFilters.addAll(startDateFilters);
        combinedFilters.addAll(endDateFilters);

        return combinedFilters;
    }

    private void setLocationPermissions() {

        ArrayList<String> permissions = new ArrayList<>();
        // Only fine location is checked. An empty list means it is already granted.
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissions.size() > 0) {
            mLocationPermissionGranted = false;
        } else {
            mLocationPermissionGranted = true;
        }

        // Runs the permission flow at once, whatever the result of the check.
        processPermissions();
    }

    private void addPermission(List<String> permissionsList, String permission) {
        int hasPermission = ActivityCompat.checkSelfPermission(this, permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    private void processPermissions() {

        // Granted permission still needs location services turned on before the location tab can
        // work.
        if (mLocationPermissionGranted) {
            // location permissions granted, ensure location services are enabled
            if (AppUtils.isLocationServicesEnabled(this)) {

                // location services granted
                setupTabs();

            } else {

                // location services not enabled, invoke settings dialog
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RC_LOCATION_SETTINGS);

            }
        } else {
            // location permissions not granted
            ArrayList<String> permissions = new ArrayList<>();
            // The permission list is rebuilt here so that PermissionActivity gets only the
            // permission still missing.
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            startActivityForResult(PermissionActivity.makeIntent(this, bookId, permissions, R.string.permissions_message_location, RC_LOCATION), RC_LOCATION);
        }
    }

    /**
     * Holds one tab page's fragment so that setupTabs and the save handler walk the same list.
     */
    private class TabFragment {

        private Fragment fragment;

        TabFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }
}
