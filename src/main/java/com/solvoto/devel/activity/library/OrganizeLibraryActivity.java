/*
 * Shows the library organising screen with the site colours and a save action. The fragment is
 * added on first creation and looked up in the container after recreation. The fragment field
 * therefore refers to the restored instance, not a new one, when the save item calls saveResults.
 */
package com.solvoto.devel.activity.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.fragment.OrganizeLibraryFragment;
import com.solvoto.devel.utils.LogUtils;

/**
 * Hosts OrganizeLibraryFragment. Save hands the shelves to the fragment, which posts them and
 * finishes this screen.
 */
public class OrganizeLibraryActivity extends AbstractActivity {

    private static final String LOG_TAG = OrganizeLibraryActivity.class.getName();

    /**
     * Must be set before the save item is used; onCreate sets it in both branches.
     */
    private OrganizeLibraryFragment fragment;

    public static Intent makeIntent(Context context) {
        return new Intent(context, OrganizeLibraryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setTitle(getString(R.string.organize_library_title));
        showBackButton();
        setColorsForSite();

        if (savedInstanceState == null) {
            fragment = OrganizeLibraryFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            // After recreation the manager has already restored the fragment into the container,
            // so it is found there instead of being added a second time.
            fragment = (OrganizeLibraryFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            fragment.saveResults();
            // Returning true marks the item as handled, so the base class does not act on it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
