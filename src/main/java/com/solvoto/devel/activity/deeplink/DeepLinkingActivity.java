/*
 * Restores a user session from a deep link: the intent carries site and user ids, a view model
 * turns them into live session data, and the activity finishes once a non-null session has been
 * stored. makeIntent builds that intent, onCreate reads the extras and subscribes, and
 * onUserSession is the observer callback.
 */
package com.solvoto.devel.activity.deeplink;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.solvoto.devel.R;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.viewmodel.DeepLinkingViewModel;

public class DeepLinkingActivity extends AppCompatActivity {

    /**
     * These extra keys are shared by makeIntent and onCreate; if one side changes alone, onCreate
     * silently reads the default 0.
     */
    private static final String USER_ID = "user_id";
    private static final String SITE_ID = "site_id";
    private DeepLinkingViewModel viewModel;

    public static Intent makeIntent(Context context, int siteId, int userId) {
        Intent intent = new Intent(context, DeepLinkingActivity.class);
        intent.putExtra(SITE_ID, siteId);
        intent.putExtra(USER_ID, userId);
        // With CLEAR_TOP, activities above an existing instance of this activity in the task are
        // removed instead of a further copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to 0, so an intent not built by makeIntent still reaches the
        // view model, with ids of 0.
        final int siteId = getIntent().getIntExtra(SITE_ID, 0);
        final int userId = getIntent().getIntExtra(USER_ID, 0);
        setContentView(R.layout.activity_deep_linking);

        viewModel = ViewModelProviders.of(this).get(DeepLinkingViewModel.class);
        // observe ties the subscription to this activity's lifecycle, and the ViewModelProviders
        // instance outlives configuration changes, so rotation does not start a second lookup.
        viewModel.getUserSessionLiveData(siteId, userId).observe(this, this::onUserSession);
    }

    private void onUserSession(final UserSession userSession) {
        // Null emissions are ignored and the screen stays open until a later non-null value
        // arrives.
        if (userSession != null) {
            final SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.setSession(userSession);
            finish();
        }
    }
}
