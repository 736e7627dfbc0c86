package com.solvoto.devel.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * BaseActivity that all other activities can extend
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseUi {

    /**
     * Invoked when activity is first created
     * @param savedInstanceState Bundle for data saved to restore UI
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // UI setup runs before the view model so observers attach to views that already exist.
        super.onCreate(savedInstanceState);

        setupUi();
        setupViewModel();
    }
}
