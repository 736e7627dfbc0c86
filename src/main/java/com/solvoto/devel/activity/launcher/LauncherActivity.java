/*
 * Decides where the app goes at start-up. setupViewModel first lets shortcut credentials replace
 * the stored session, then takes one of three paths: migrate a legacy session and wait for
 * LegacySessionMigratedEvent, load the stored session, or, with no session id, post the splash
 * runnable after splashTime ms. A loaded session goes to SessionManager. In multi-book builds the
 * library summary and site features are then fetched, and whichever arrives second calls
 * processResults, which opens a shortcut book, the profile-field screen or home. The splash
 * runnable routes by app type to book detail, site log-in or the site picker, while the view
 * model's request status drives the progress bar and error snackbar.
 */
package com.solvoto.devel.activity.launcher;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.profile.SiteProfileFieldRegistrationActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.base.BaseActivity;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.databinding.ActivityLauncherBinding;
import com.solvoto.devel.events.LegacySessionMigratedEvent;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.model.session.UserSessionModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.NetworkUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LauncherViewModel;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class LauncherActivity extends BaseActivity {

    private static final String LOG_TAG = LauncherActivity.class.getCanonicalName();

    /**
     * Intent extra keys filled by makeIntent. setupViewModel reads the session and site ids, and
     * processResults reads the book id, where 0 means no book.
     */
    private static final String SHORTCUT_SESSION_ID = "SHORTCUT_SESSION_ID";
    private static final String SHORTCUT_SITE_ID = "SHORTCUT_SITE_ID";
    private static final String SHORTCUT_BOOK_ID = "SHORTCUT_BOOK_ID";

    /**
     * Extra set by launch and read in launchHomeActivity, which passes it on to
     * HomePagingActivity.
     */
    private static final String SITE_SWITCH = "SITE_SWITCH";

    /**
     * Request code for the profile-field screen. Only RESULT_OK with this code continues to home
     * in onActivityResult.
     */
    private final int RC_PROFILE_FIELDS = 1;

    /**
     * Delay in milliseconds before splashRunnable runs when there is no usable session.
     */
    private int splashTime = 1000;

    private final Handler splashHandler = new Handler();

    private ActivityLauncherBinding binding;

    private LauncherViewModel launcherViewModel;

    /**
     * Filled by the view model observers. processResults runs only once both this and siteFeatures
     * are non-null.
     */
    @Nullable
    private LibrarySummaryModel librarySummary;
    @Nullable
    private SiteFeatureListModel siteFeatures;

    /**
     * Last session loaded, read by the crash listener for the contact e-mail. It stays null until
     * userSessionLoaded receives one.
     */
    @Nullable
    private UserSession userSession;

    /**
     * Used for shortcuts. Its session and site ids are written to SharedPrefs in setupViewModel
     * before any session lookup, so they replace the stored session when it is one this app signed
     * in. The flags clear the task so this screen starts as its root.
     */
    public static Intent makeIntent(Context context, String sessionId, int siteId, int bookId) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra(SHORTCUT_SESSION_ID, sessionId);
        intent.putExtra(SHORTCUT_SITE_ID, siteId);
        intent.putExtra(SHORTCUT_BOOK_ID, bookId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    /**
     * With siteSwitch true, only CLEAR_TOP is added, so the launcher reuses the current task and
     * the flag reaches home through launchHomeActivity. Otherwise the task is cleared and this
     * screen starts a new one.
     */
    public static void launch(Context context, boolean siteSwitch) {
        Intent intent = new Intent(context, LauncherActivity.class);
        if (siteSwitch) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(SITE_SWITCH, siteSwitch);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place before anything the base
        // class starts during creation. EventBus throws if the same subscriber registers twice,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending splash first keeps it from launching a screen from an activity that
        // is gone.
        splashHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initialize CrashManager
        LogUtils.d(LOG_TAG,"CrashManager enabled");
        // Runs on every resume. The listener below supplies user details and uploads crash reports
        // without asking.
        CrashManager.register(this, Util.getAppIdentifier(this), new HockeyCrashManagerListener());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent and does not restart the flow, so new extras are seen
        // only by later getIntent reads such as processResults and launchHomeActivity.
        setIntent(intent);
    }

    @Override
    public void setupUi() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_launcher);
    }

    @Override
    public void setupViewModel() {
        launcherViewModel = ViewModelProviders.of(this).get(LauncherViewModel.class);
        // Each status change sets the progress bar and, on error, shows a snackbar.
        launcherViewModel.getRequestStatus().observe(this, this::bindRequestStatus);

        // check if we have any shortcut credentials to use
        String sessionId = getIntent().getStringExtra(SHORTCUT_SESSION_ID);
        // Shortcut credentials overwrite the stored session before the path below is chosen, when
        // they name a session this app signed in. A missing site id is saved as "0".
        if (!TextUtils.isEmpty(sessionId) && isSignedInSession(sessionId)) {
            SharedPrefsHelper.saveSessionId(sessionId);
            SharedPrefsHelper.saveSiteId(String.valueOf(getIntent()
                    .getIntExtra(SHORTCUT_SITE_ID, 0)));
        }

        // The branches are exclusive. A legacy session continues in onMessageEvent once migrated,
        // a stored session id loads the session, and otherwise the splash delay starts.
        if (launcherViewModel.isLegacySession()) {
            launcherViewModel.migrateLegacySession();
        } else if (!TextUtils.isEmpty(SharedPrefsHelper.getSessionId())) {
            launcherViewModel.getUserSessionLiveData().observe(this, this::userSessionLoaded);
        } else {
            launchSplash();
        }
    }

    @Override
    public void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancel, leaves the launcher on screen with no further
        // step.
        if (requestCode == RC_PROFILE_FIELDS && resultCode == Activity.RESULT_OK) {
            launchHomeActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LegacySessionMigratedEvent event) {
        // Starts the same session load that a stored session id starts in setupViewModel.
        launcherViewModel.getUserSessionLiveData().observe(this, this::userSessionLoaded);
    }

    // region private methods

    private void launchSplash() {
        splashHandler.postDelayed(splashRunnable, splashTime);
    }

    private void bindRequestStatus(GroupRequestStatus status) {
        setLoadingState(status);
    }

    /**
     * A null status, or one that is neither success nor error, counts as in progress and shows the
     * progress bar. An error with an empty message falls back to the generic network text.
     */
    private void setLoadingState(GroupRequestStatus status) {
        if (status != null && status.isSuccess()) {
            hideLoading();
        } else if (status != null && status.isError()) {
            hideLoading();
            String msg = status.getMessage();
            UiUtils.showSnackbar(LauncherActivity.this,
                    TextUtils.isEmpty(msg) ?
                            getString(R.string.network_generic_error) : msg);
        } else {
            showLoading();
        }
    }

    private void userSessionLoaded(@Nullable UserSession userSession) {
        // If the session is null but a session list is stored, the view model is asked to merge
        // sessions. The splash path starts only when there is no list at all.
        if (userSession != null) {
            this.userSession = userSession;
            SessionManager.getInstance().setSession(userSession);
            if (AppUtils.isSingleBookApp()) {
                handleSingleBookAppLaunch();
            } else {
                // Both requests run together. Each callback stores its own result, and whichever
                // arrives second calls processResults.
                launcherViewModel.getLibrarySummary().observe(this, this::onLibrarySummary);
                launcherViewModel.getSiteFeatures().observe(this, this::onSiteFeatures);
            }
        } else if (SharedPrefsHelper.getSessionList() != null) {
            launcherViewModel.mergeSessions();
        } else {
            launchSplash();
        }
    }

    private void onLibrarySummary(@NonNull LibrarySummaryModel librarySummary) {
        this.librarySummary = librarySummary;
        if (siteFeatures != null) {
            processResults();
        }
    }

    private void onSiteFeatures(@NonNull SiteFeatureListModel siteFeatures) {
        this.siteFeatures = siteFeatures;
        if (librarySummary != null) {
            processResults();
        }
    }

    private void onSiteSummary(@NonNull SiteSummaryModel model) {
        // Stored as the site picker does, for the screens that read it before log-in.
        SharedPrefsHelper.saveSiteId(String.valueOf(model.getId()));
        // Finishing right after the launch makes the log-in screen replace this one in the back
        // stack.
        LoginAccountActivity.launch(this, model.getId());
        finish();
        overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }

    private void getSiteSummary() {
        launcherViewModel.getSiteSummary().observe(this, this::onSiteSummary);
    }

    private void processResults() {
        // check if we have a shortcut book to launch
        int bookId = getIntent().getIntExtra(SHORTCUT_BOOK_ID, 0);
        // The book id defaults to 0, so only a positive id opens a book directly, skipping the
        // registration check. For example, an intent from makeIntent with book id 12 opens book 12
        // and finishes, while book id 0 leaves the choice to the library summary.
        if (bookId > 0) {
            startActivity(BookDetailPagingActivity.makeIntent(LauncherActivity.this, bookId));
            overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
            finish();
        } else {
            if (librarySummary != null && librarySummary.isRegistrationIncomplete()) {
                // Started for a result and not finished, so this activity stays to receive
                // RESULT_OK and then goes home.
                startActivityForResult(SiteProfileFieldRegistrationActivity
                        .makeIntent(LauncherActivity.this), RC_PROFILE_FIELDS);
                overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
            } else {
                launchHomeActivity();
            }
        }
    }

    private void handleSingleBookAppLaunch() {
        // A stored session id opens book detail with id 0 from the application context. NEW_TASK
        // and CLEAR_TASK make it the root of a fresh task. Without a session id, it hands off to
        // the standalone re-login routine.
        if (!TextUtils.isEmpty(SharedPrefsHelper.getSessionId())) {
            Intent intent = BookDetailPagingActivity.makeIntent(KnowledgeApp.getContext(), 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            KnowledgeApp.getContext().startActivity(intent);
        } else {
            NetworkUtils.processReloginForStandaloneApp();
        }
    }

    private void launchHomeActivity() {
        boolean siteSwitch = getIntent().getBooleanExtra(SITE_SWITCH, false);
        HomePagingActivity.launch(LauncherActivity.this, siteSwitch);
        finish();
        overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
    }

    /**
     * Checks app type in a fixed order, so the single-book check wins if more than one would pass.
     * The single-site path waits for the site summary before moving on, and an unknown type only
     * logs and stays on this screen.
     */
    private final Runnable splashRunnable = () -> {
        if (AppUtils.isSingleBookApp()) {
            handleSingleBookAppLaunch();
        } else if (AppUtils.isSingeSiteApp()) {
            getSiteSummary();
        } else if (AppUtils.isMultiSiteApp()) {
            LoginSiteActivity.launch(LauncherActivity.this);
            finish();
            overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
        } else {
            LogUtils.e(LOG_TAG, "Unable to proceed. What type of app is this?");
        }
    };

    /**
     * Linear search of the stored session list by id. A null list counts as no match.
     */
    private boolean isSignedInSession(String sessionId) {
        ArrayList<UserSessionModel> sessionList = SharedPrefsHelper.getSessionList();
        if (sessionList != null) {
            for (UserSessionModel session : sessionList) {
                if (sessionId.equals(session.getSessionId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // endregion private methods

    // region private classes

    /**
     * used to report user information to the HockeyApp crash manager service
     */
    private class HockeyCrashManagerListener extends CrashManagerListener {

        @Override
        public String getContact() {
            // Stays null until a session has loaded, so earlier crashes carry no contact.
            if (userSession != null) {
                return userSession.getEmail();
            }
            return null;
        }

        @Override
        public String getUserID() {
            return SharedPrefsHelper.getUserId();
        }

        @Override
        public String getDescription() {
            // Reports the app's display label as the crash description.
            return getApplicationInfo().loadLabel(getPackageManager()).toString();
        }

        @Override
        public boolean shouldAutoUploadCrashes() {
            // Crashes are sent without prompting the user.
            return true;
        }
    }

    // endregion private classes
}
