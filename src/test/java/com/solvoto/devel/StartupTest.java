package com.solvoto.devel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.error.APIErrorActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.startup.EULAActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;
import com.solvoto.devel.activity.startup.LoginCompleteMessageActivity;
import com.solvoto.devel.activity.startup.LoginPasswordActivity;
import com.solvoto.devel.activity.startup.LoginRequestAccessActivity;
import com.solvoto.devel.activity.startup.LoginSignupSurveyActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.activity.profile.SiteProfileFieldRegistrationActivity;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.layout.SiteUserDataFieldLayout;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.widgets.CustomSpinner;
import com.solvoto.devel.persistence.SharedPrefsHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up jobs, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /**
     * Starts the launcher with a plain main intent and returns the screen its routing lands on;
     * with nothing stored that is the sites' login screen, as the first test checks.
     */
    private static Activity loginScreen() {
        return AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
    }

    /**
     * Types both credentials into the login form and presses log in; the caller picks up whatever
     * screen follows with AppRunner.next.
     */
    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in).performClick();
    }

    @Test
    public void noSessionLeadsToTheSitesLogIn() {
        assertEquals(LoginAccountActivity.class, loginScreen().getClass());
    }

    /** A stored session the server no longer knows: the app's start leads to site selection. */
    private static Activity siteSelection() throws InterruptedException {
        UserSession gone = new UserSession();
        gone.setSessionId("expired");
        gone.setSiteId(123);
        gone.setUserId(1);
        gone.setWebsocketUrl("ws://127.0.0.1/socket");
        // The insert runs on its own thread and is joined, so the row is stored before the
        // launcher is started below.
        Thread writer = new Thread(() -> KnowledgeApp.getDatabase().userSessionDao().insert(gone));
        writer.start();
        writer.join();
        SharedPrefsHelper.saveSessionId("expired");
        return AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
    }

    /**
     * Depth-first search that checks root itself before its children and returns the first view of
     * the type in child order, or null when there is none; used for views looked up by class
     * instead of id.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anExpiredSessionLeadsToSiteSelectionWhereASubdomainFindsItsSite() throws InterruptedException {
        Activity site = siteSelection();
        assertEquals(LoginSiteActivity.class, site.getClass());
        ((EditText) site.findViewById(R.id.site_url)).setText("nosuch");
        // An unknown subdomain keeps the user on site selection and only makes the error view
        // visible.
        site.findViewById(R.id.next).performClick();
        assertTrue(AppRunner.await(() -> site.findViewById(R.id.site_error).getVisibility() == View.VISIBLE, 5000));

        ((EditText) site.findViewById(R.id.site_url)).setText("second");
        // A known subdomain moves on to the login screen and stores that site's id, 124 for
        // "second".
        site.findViewById(R.id.next).performClick();
        Activity login = AppRunner.next(5000);
        assertEquals(LoginAccountActivity.class, login.getClass());
        assertEquals("124", SharedPrefsHelper.getSiteId());
    }

    @Test
    public void createAccountAnswersTheSignupSurveyThenShowsTheCompletionMessage() {
        Activity login = loginScreen();
        // The sign-up button is awaited rather than clicked at once, since the test does not count
        // on it being visible the moment the screen shows.
        assertTrue(AppRunner.await(() -> login.findViewById(R.id.sign_up).getVisibility() == View.VISIBLE, 5000));
        login.findViewById(R.id.sign_up).performClick();
        Activity form = AppRunner.next(5000);
        type(form, R.id.email, "grace@example.com");
        type(form, R.id.first_name, "Grace");
        type(form, R.id.last_name, "Hopper");
        form.findViewById(R.id.next).performClick();
        Activity survey = AppRunner.next(5000);
        assertEquals(LoginSignupSurveyActivity.class, survey.getClass());
        // The survey's answer picker is found by class once the questions are laid out; the first
        // CustomSpinner in the tree is the one answered.
        assertTrue(AppRunner.await(() -> find(survey.getWindow().getDecorView(), CustomSpinner.class) != null, 5000));
        CustomSpinner answers = find(survey.getWindow().getDecorView(), CustomSpinner.class);
        answers.performClick();
        answers.setSelection(1);
        survey.findViewById(R.id.complete).performClick();
        // Robolectric does not deliver a finished activity's result to the one that started it, so
        // the survey's result code and intent are passed to the sign-up form by hand; only then
        // does the form start the completion message.
        shadowOf(form).receiveResult(survey.getIntent(), shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        assertEquals(LoginCompleteMessageActivity.class, AppRunner.next(5000).getClass());
    }

    @Test
    public void requestAccessOnARequestOnlySite() throws InterruptedException {
        // Choosing the "second" site reaches a login screen whose sign-up button leads to
        // requesting access instead of the account form.
        Activity site = siteSelection();
        type(site, R.id.site_url, "second");
        site.findViewById(R.id.next).performClick();
        Activity login = AppRunner.next(5000);
        assertTrue(AppRunner.await(() -> login.findViewById(R.id.sign_up).getVisibility() == View.VISIBLE, 5000));
        login.findViewById(R.id.sign_up).performClick();
        Activity request = AppRunner.next(5000);
        assertEquals(LoginRequestAccessActivity.class, request.getClass());
        type(request, R.id.email, "lin@example.com");
        type(request, R.id.first_name, "Lin");
        type(request, R.id.last_name, "Wu");
        request.findViewById(R.id.request_access).performClick();
        String sent = request.getString(R.string.login_request_access_success);
        // Success is judged by a MaterialDialog whose content is the success string, polled
        // because the answer arrives after the click has returned.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && sent.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
    }

    @Test
    public void technicalAssistanceSendsTheFeedbackEmail() {
        // The need-help link opens the technical assistance form; its submission is judged by the
        // confirmation dialog's text.
        loginScreen().findViewById(R.id.need_help).performClick();
        Activity help = AppRunner.next(5000);
        type(help, R.id.user_email, "ada@example.com");
        type(help, R.id.description, "The video does not start.");
        help.findViewById(R.id.submit).performClick();
        String sent = help.getString(R.string.technical_assistance_ticket_sent);
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && sent.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
    }

    @Test
    public void anIncompleteRegistrationAsksForTheRequiredEmptyFieldsThenOpensHome() {
        SharedPrefsHelper.setAcceptedEula(true);
        Activity login = loginScreen();
        logIn(login, "new@example.com", "secret");
        Activity fields = AppRunner.next(10000);
        assertEquals(SiteProfileFieldRegistrationActivity.class, fields.getClass());
        assertTrue(AppRunner.await(() -> find(fields.getWindow().getDecorView(), SiteUserDataFieldLayout.class) != null, 5000));
        ViewGroup rows = fields.findViewById(R.id.site_profile_field_layout);
        // A single row means only the required field left empty is asked for, not every profile
        // field.
        assertEquals(1, rows.getChildCount());
        assertEquals(HomePagingActivity.class, fillInTheJobTitle(login, fields).getClass());
    }

    /** Fills in the required job title (new@example.com lacks it) and completes the fields screen; the next screen. */
    static Activity fillInTheJobTitle(Activity login, Activity fields) {
        // Rows are added after the screen shows, so at least one is awaited before the first is
        // tapped.
        ViewGroup rows = fields.findViewById(R.id.site_profile_field_layout);
        assertTrue(AppRunner.await(() -> rows.getChildCount() > 0, 5000));
        rows.getChildAt(0).findViewById(R.id.user_data_profile_container).performClick();
        FragmentManager fragments = ((FragmentActivity) fields).getSupportFragmentManager();
        // Tapping the row opens a TextInputDialogFragment; its dialog is reached through the
        // fragment manager by tag, then typed into and confirmed.
        assertTrue(AppRunner.await(() -> fragments.findFragmentByTag(TextInputDialogFragment.DIALOG_TAG) != null, 2000));
        MaterialDialog input = (MaterialDialog) ((DialogFragment) fragments.findFragmentByTag(TextInputDialogFragment.DIALOG_TAG)).getDialog();
        ((EditText) input.findViewById(R.id.field_text)).setText("Engineer");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        fields.findViewById(R.id.complete).performClick();
        // The fields screen finishes with RESULT_OK once the value is accepted; handing that
        // result to the login screen makes it open the next screen, returned to the caller.
        assertTrue(AppRunner.await(() -> shadowOf(fields).getResultCode() == Activity.RESULT_OK, 5000));
        shadowOf(login).receiveResult(fields.getIntent(), Activity.RESULT_OK, null);
        return AppRunner.next(10000);
    }

    @Test
    public void aKnownAccountWhoseSessionEndedSignsInAgainWithItsPassword() throws Exception {
        SharedPrefsHelper.setAcceptedEula(true);
        logIn(loginScreen(), "ada@example.com", "secret");
        Activity home = AppRunner.next(10000);
        String ended = SharedPrefsHelper.getSessionId();
        String device = backendRule.backend.sessionState(ended).get("deviceUid").getAsString();
        // the server ends the session (as a log-out elsewhere would)
        new OkHttpClient().newCall(new Request.Builder().url(backendRule.backend.getBaseUrl() + "/api/session/logout")
                .post(new FormBody.Builder().add("sessionId", ended).build()).build()).execute().close();

        // Starting home again with the same intent makes the app meet the session the server has
        // just ended.
        AppRunner.start(HomePagingActivity.class, home.getIntent());
        Activity password = AppRunner.next(10000);
        // Any screens shown on the way are skipped until a LoginPasswordActivity appears.
        while (password != null && !(password instanceof LoginPasswordActivity)) {
            password = AppRunner.next(5000);
        }
        type(password, R.id.password, "secret");
        password.findViewById(R.id.sign_in).performClick();
        // The loop reassigns password, so it is copied into a variable the method reference below
        // can capture.
        Activity signedIn = password;
        // The password screen finishes once the new sign-in succeeds.
        assertTrue(AppRunner.await(signedIn::isFinishing, 10000));
        // the new session is stored off the main thread
        assertTrue(AppRunner.await(() -> !ended.equals(SharedPrefsHelper.getSessionId()), 5000));
        // both log-ins name the same device
        assertEquals(device, backendRule.backend.sessionState(SharedPrefsHelper.getSessionId()).get("deviceUid").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        SharedPrefsHelper.setAcceptedEula(true);
        logIn(loginScreen(), "ada@example.com", "wrong");
        Activity error = AppRunner.next(5000);
        assertEquals(APIErrorActivity.class, error.getClass());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("The e-mail address or password is not correct.", dialog.getContentView().getText().toString());
    }

    @Test
    public void forgotPasswordSendsTheReset() {
        Activity login = loginScreen();
        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link shows its input dialog at once, so the latest dialog is read
        // without waiting.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText("ada@example.com");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        String done = login.getString(R.string.forgot_password_reset_success_title);
        // The reset counts as sent once a different dialog, titled with the success title, has
        // replaced the input dialog.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() != ask
                && done.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 5000));
    }

    @Test
    public void logInAcceptsTheEulaThenOpensHomeAndTheSessionIsRestoredOnTheNextStart() {
        Activity login = loginScreen();
        logIn(login, "ada@example.com", "secret");
        // Without the accepted flag the login leads to the EULA; its get-started button sets the
        // flag, and handing RESULT_OK back to the login screen lets it go on to home.
        Activity eula = AppRunner.next(5000);
        assertEquals(EULAActivity.class, eula.getClass());
        eula.findViewById(R.id.get_started).performClick();
        assertTrue(SharedPrefsHelper.isAcceptedEula());
        shadowOf(login).receiveResult(eula.getIntent(), Activity.RESULT_OK, null);
        assertEquals(HomePagingActivity.class, AppRunner.next(10000).getClass());
        assertFalse(SharedPrefsHelper.getSessionId().isEmpty());

        // A second start, with the session now stored, routes straight to home.
        Activity restored = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        assertEquals(HomePagingActivity.class, restored.getClass());
    }

    @Test
    public void aShortcutKeepsTheSignedInSessionWhenItNamesOneThisAppNeverSignedIn() {
        SharedPrefsHelper.setAcceptedEula(true);
        logIn(loginScreen(), "ada@example.com", "secret");
        AppRunner.next(10000);
        String own = SharedPrefsHelper.getSessionId();
        // The shortcut intent carries a session id this app never stored, along with 123 and 501;
        // the app opens the book detail screen while the stored session id stays unchanged.
        Activity opened = AppRunner.follow(AppRunner.start(LauncherActivity.class,
                LauncherActivity.makeIntent(RuntimeEnvironment.getApplication(), "another-apps-session", 123, 501)), 5000);
        assertEquals(own, SharedPrefsHelper.getSessionId());
        assertEquals(BookDetailPagingActivity.class, opened.getClass());
    }

    @Test
    public void aSecondTapOnRequestAccessWhileTheFirstIsOutSendsNoSecondRequest() throws InterruptedException {
        Activity site = siteSelection();
        type(site, R.id.site_url, "second");
        site.findViewById(R.id.next).performClick();
        Activity login = AppRunner.next(5000);
        assertTrue(AppRunner.await(() -> login.findViewById(R.id.sign_up).getVisibility() == View.VISIBLE, 5000));
        login.findViewById(R.id.sign_up).performClick();
        Activity request = AppRunner.next(5000);
        type(request, R.id.email, "lin@example.com");
        type(request, R.id.first_name, "Lin");
        type(request, R.id.last_name, "Wu");
        // the stand-in answers nothing while held, so the second tap comes while the first request is out
        synchronized (backendRule.backend) {
            // The first tap's request gets no answer until the lock is released, so the second tap
            // below meets a request still out.
            request.findViewById(R.id.request_access).performClick();
            // Running the main looper's queued work between taps lets the first tap's handling
            // finish before the second tap.
            shadowOf(Looper.getMainLooper()).idle();
            request.findViewById(R.id.request_access).performClick();
        }
        String sent = request.getString(R.string.login_request_access_success);
        // A one-element array, because the lambda cannot assign a local; it keeps the latest count
        // of success dialogs.
        long[] shown = new long[1];
        // The wait ends early only if a second success dialog appears; otherwise it runs out, and
        // the kept count, expected to be one, is checked.
        AppRunner.await(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && sent.equals(((MaterialDialog) d).getContentView().getText().toString())).count()) > 1, 3000);
        assertEquals(1, shown[0]);
    }
}
