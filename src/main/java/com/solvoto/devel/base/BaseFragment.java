/*
 * Runs setupUi then setupViewModel from onActivityCreated, after the host activity's onCreate
 * finishes, so both hooks can use views and activity.
 */
package com.solvoto.devel.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Base Fragment that all other fragments could extend
 */
public abstract class BaseFragment extends Fragment implements BaseUi {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupUi();
        setupViewModel();
    }
}
