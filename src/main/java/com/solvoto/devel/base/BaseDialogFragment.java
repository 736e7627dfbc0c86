/*
 * Runs setupUi and then setupViewModel once the dialog's view exists, so subclasses can reach
 * their views in both hooks.
 */
package com.solvoto.devel.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment implements BaseUi {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupUi();
        setupViewModel();
    }
}
