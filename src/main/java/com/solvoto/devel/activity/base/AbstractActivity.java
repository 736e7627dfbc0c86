/*
 * Base screen for the app's activities. onCreate inflates the layout chosen by the overridable
 * setView, binds the optional toolbar, progress bar and app bar, locks phones to portrait and
 * installs the toolbar as the action bar. While resumed, it listens on the default EventBus for
 * loss of connectivity. Subclasses call setColorsForSite or setColorsForBook to tint the progress
 * bar, status bar, recents entry and toolbar, and read the results through the color getters.
 * getBookAllData fetches a book's content and passes it to the onGetBookAll hook on the UI thread,
 * and showTutorials shows nothing until initTutorials has run.
 */
package com.solvoto.devel.activity.base;

import android.app.ActivityManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.GetBookServicesAndContentRequest;
import com.solvoto.devel.contract.SystemMessageListener;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.dialog.TutorialFeatureDialogFragment;
import com.solvoto.devel.events.NoConnectivityEvent;
import com.solvoto.devel.helper.BookHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.AbstractViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractActivity extends AppCompatActivity {

    protected final String LOG_TAG = AbstractActivity.class.getSimpleName();

    /**
     * When true, onCreate turns on StrictMode logging for thread and VM policy violations. It is
     * read inside onCreate, so a subclass has to set it before then, for example in a field
     * initializer.
     */
    protected boolean DEVELOPER_MODE = false;

    /**
     * Current theme color and its derived shades, filled by setColorsForSite or setColorsForBook.
     * All stay 0 until one of them runs, and only setColorsForBook sets bookColorSelected.
     */
    protected int bookColor;
    protected int bookColorSelected;
    protected int bookColorDarkTint;
    protected int bookColorLightTint;

    /**
     * A subclass sets this to false before onCreate to leave rotation free on phones.
     */
    protected boolean lockOrientation = true;
    /**
     * Guards showTutorials so the tutorial dialog is added at most once; nothing in this class
     * sets it back to false.
     */
    protected boolean tutorialsVisible = false;
    /**
     * Null until initTutorials creates it; showTutorials adds this instance as a fragment.
     */
    private TutorialFeatureDialogFragment dialog = null;

    /**
     * These optional fields stay null when the inflated layout has no view with that id, which is
     * why every use below checks for null first.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Nullable
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;

    protected boolean postponeRegistrationCheck;

    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity and kept across
     * configuration changes.
     */
    private AbstractViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DEVELOPER_MODE) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().detectActivityLeaks().detectLeakedRegistrationObjects().penaltyLog().build());
        }

        // setView must run before binding because ButterKnife looks the views up in the layout
        // that setView inflates; subclasses override setView to choose their own layout.
        setView();
        ButterKnife.bind(this);

        // Lock orientation on phone-sized screens
        if (getResources().getConfiguration().smallestScreenWidthDp < 600 && lockOrientation) {
            // A smallest width below 600dp counts as a phone. For example, a 411dp-wide phone is
            // locked to portrait and a 600dp tablet is not.
            setLockOrientation();
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The up arrow and the title start hidden; showBackButton turns the arrow on later.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        viewModel = ViewModelProviders.of(this).get(AbstractViewModel.class);

        // The site summary is observed only right after a site switch. onSiteSummary clears the
        // flag, so the notice appears once.
        if (SessionManager.getInstance().isSwitchedSite()) {
            viewModel.getSiteSummaryLiveData().observe(this, this::onSiteSummary);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering only while resumed means connectivity events reach only the foreground
        // activity. The isRegistered checks keep a repeated onResume from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as back and closes the keyboard first. The method still
        // returns super's result for every item.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(this);
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread because it shows UI, and only between onResume and onPause
     * while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoConnectivityEvent event) {
        UiUtils.showSnackbar(this, getString(R.string.network_no_internet));
    }

    protected void setLockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setView() {
        setContentView(R.layout.library_base);
    }

    protected void setColorsForSite() {
        // Site colors come from the stored background hex string, and the tints derive from it.
        // bookColorSelected is left unchanged.
        bookColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
        bookColorDarkTint = UiUtils.darker(bookColor);
        bookColorLightTint = UiUtils.lighter(bookColor);

        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        }

        // Applies the color to the recents entry, the status bar and the toolbar. The toolbar is
        // set again as the action bar before it is tinted.
        setUpTaskDescription(bookColor);
        UiUtils.changeStatusBarColor(this, bookColor);

        if (getToolbar() != null) {
            setSupportActionBar(toolbar);
            getToolbar().setBackgroundColor(bookColor);
        }
    }

    protected void setColorsForBook(int bookId) {

        // A bookId of 0 or less, such as the default 0 when no extra was passed, skips the lookup
        // and keeps the earlier colors. Those colors are still applied to the task, status bar and
        // toolbar below.
        if (bookId > 0) {
            bookColor = ColorHelper.getColor(this, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
            bookColorSelected = ColorHelper.getColor(this, bookId, RetrieveColor.RetrieveColorType.BOOK).getLightBackgroundColor();
            bookColorDarkTint = UiUtils.darker(bookColor);
            bookColorLightTint = UiUtils.lighter(bookColor);

            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
            }
        }

        setUpTaskDescription(bookColor);
        UiUtils.changeStatusBarColor(this, bookColor);

        if (getToolbar() != null) {
            setSupportActionBar(toolbar);
            getToolbar().setBackgroundColor(bookColor);
        }
    }

    protected void loadSocketsForBook(int bookId) {

        // The first call only initializes and connects and makes no subscription. Subscriptions
        // happen on a later call once the client reports itself initialized, for example on the
        // next onResume of DetailPagingActivity.
        if (!WebSocketClient.getInstance().isInitialized()) {

            if (WebSocketClient.getInstance().initialize()) {
                WebSocketClient.getInstance().connect();
            }
        } else { // if webSocket is already initialized, subscribe to book and alerts

            WebSocketClient.getInstance().subscribeToBook(bookId);

            // A single-book app subscribes to alerts for this book; otherwise alerts are
            // subscribed with id 0.
            if (AppUtils.isSingleBookApp()) {
                WebSocketClient.getInstance().subscribeToAlerts(bookId);
            }
            else {
                WebSocketClient.getInstance().subscribeToAlerts(0);
            }
        }
    }

    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Nullable
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the title to the toolbar only and does not call super, so no title is shown when the
     * layout has no toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }


    /**
     * Passes no label or icon, so only the recents color changes. The parameter shadows the
     * bookColor field.
     */
    public void setUpTaskDescription(int bookColor) {
        ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(null, null, bookColor);
        setTaskDescription(tDesc);
    }

    public void showBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public int getBookColor() {
        return bookColor;
    }

    public int getBookColorSelected() {
        return bookColorSelected;
    }

    public int getBookColorDarkTint() {
        return bookColorDarkTint;
    }

    public int getBookColorLightTint() {
        return bookColorLightTint;
    }

    /**
     * The progress bar is not shown here, so callers show it themselves; the error path only hides
     * it again.
     */
    protected void getBookAllData(final int bookId) {
        LogUtils.d(getClass().getSimpleName(), "getBookAllData()");

        GetBookServicesAndContentRequest request = BookHelper.buildRequest(this, bookId);

        // Both listener branches post their UI work through runOnUiThread, so the callbacks may
        // arrive on any thread.
        V3BookService.getInstance(this).getBookServicesAndContent(request, new V3BookService.BookServicesAndContentListener() {

            @Override
            public void onBookServicesAndContentError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }

            @Override
            public void onBookServicesAndContent(final BookAllModel model) {
                // The last viewed book is saved as soon as data arrives, and saved again if the
                // user continues past a system message.
                RetrievePreferences.saveLastBookViewed(AbstractActivity.this, bookId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A system message holds back delivery: onGetBookAll runs only after the
                        // user continues in that dialog. Without a message it runs at once.
                        if (model.getSystemMessage() != null) {
                            UiUtils.showSystemMessageDialog(AbstractActivity.this, model.getSystemMessage(), new SystemMessageListener() {
                                @Override
                                public void onSystemMessageContinue() {
                                    RetrievePreferences.saveLastBookViewed(AbstractActivity.this, bookId);
                                    onGetBookAll(model);
                                }
                            });
                        } else {
                            onGetBookAll(model);
                        }
                    }
                });
            }
        });
    }

    protected void onGetBookAll(BookAllModel model) {
        // to be overridden by any activities that need to act on the result
    }

    /**
     * Does nothing until initTutorials has created the dialog. commitAllowingStateLoss lets the
     * dialog be added even after the state has been saved, at the cost of losing it on restore.
     */
    public void showTutorials() {

        if (dialog != null && !tutorialsVisible) {
            tutorialsVisible = true;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(dialog, TutorialFeatureDialogFragment.DIALOG_TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void initTutorials(int bookId, TutorialListModel tutorialListModel, TutorialFeatureDialogFragment.TutorialFeatureVisibleListener listener) {

        // Only the first call creates the dialog. Later calls, with their tutorial list, book id
        // and listener, are ignored.
        if (dialog == null) {
            dialog = TutorialFeatureDialogFragment.newInstance(tutorialListModel, bookId);
            dialog.setListener(listener);
        }
    }

    /**
     * Observer for the site summary: shows the title of the site switched to in a snackbar, then
     * clears the switch flag.
     */
    private void onSiteSummary(SiteSummary siteSummary) {
        UiUtils.showSnackbar(this, getString(R.string.library_switch_site, siteSummary.getTitle()));
        SessionManager.getInstance().clearSwitchedSite();
    }
}
