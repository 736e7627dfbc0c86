/*
 * Base for tabbed detail screens of a single book. It inflates the tabs pager layout, reads the
 * book and call ids from the launch intent, tints the screen with the book's colors and records
 * the book as last viewed. The tab strip starts hidden, and the adapter is left for subclasses to
 * fill. Each resume refreshes the websocket subscriptions for the book. A subclass can send the
 * user to fill required profile fields, and this screen then shows tutorials or closes, depending
 * on the result.
 */
package com.solvoto.devel.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.UserDataProfileActivity;
import com.solvoto.devel.activity.videoCall.VideoCallActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.service.DatabaseService;

public class DetailPagingActivity extends AbstractActivity {

    private static final String LOG_TAG = "DetailPagingActivity";

    /**
     * These fields hide the base class fields of the same name and are required, so the tabs pager
     * layout must contain all four views. Base methods such as getToolbar keep reading the base
     * fields.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.container)
    protected ViewPager viewPager;

    @BindView(R.id.tab_picker)
    protected TabLayout tabLayout;

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;

    protected ViewPagerAdapter adapter;

    /**
     * Request code that ties the profile screen's result to onActivityResult.
     */
    protected final int RC_USER_DATA_PROFILE = 12;
    protected int bookId;
    protected int callId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Missing extras default to 0, which setColorsForBook treats as no book.
        bookId = getIntent().getIntExtra("bookId", 0);
        callId = getIntent().getIntExtra("callId", 0);
        setColorsForBook(bookId);

        // Uses the color just set; with a bookId of 0 this is whatever value bookColor already
        // held.
        tabLayout.setBackgroundColor(bookColor);
        tabLayout.setVisibility(View.GONE);

        RetrievePreferences.saveLastBookViewed(this, bookId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the profile screen's result is handled: RESULT_OK shows the tutorials, and any
        // other result closes this screen.
        if (RC_USER_DATA_PROFILE == requestCode) {
            if (RESULT_OK == resultCode) {
                showTutorials();
            }
            else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSocketsForBook(bookId);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.tabs_pager_base);
    }

    /**
     * Returns true when required profile fields are empty and the profile screen was launched; the
     * outcome then arrives in onActivityResult.
     */
    protected boolean checkRegistrationActivityLaunch() {

        boolean requiredFieldsEmpty = DatabaseService.hasEmptyRequiredProfileFields(this, bookId);

        if (requiredFieldsEmpty) {
            startActivityForResult(UserDataProfileActivity.makeIntent(this, bookId, true), RC_USER_DATA_PROFILE);
        }

        return requiredFieldsEmpty;
    }

    /**
     * Uses the callId argument rather than the field, together with the current bookId.
     */
    protected void startVideoCall(int callId) {
        Intent intent = VideoCallActivity.makeIntent(this, callId, bookId);
        startActivity(intent);
    }


}
