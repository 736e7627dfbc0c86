package com.solvoto.devel.base;

/**
 * Base activity, fragment and dialog all call setupUi first and then setupViewModel from their
 * lifecycle hooks.
 */
public interface BaseUi {

    /**
     * Sets up the UI for the fragment/activity
     */
    void setupUi();

    /**
     * Connect to the live data and set up the observers that will be responsible for updating the UI
     */
    void setupViewModel();

    /**
     * Show loading indicator if available
     */
    void showLoading();

    /**
     * Hide the loading indicator if available
     */
    void hideLoading();
}
