package com.solvoto.devel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.error.APIErrorActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.startup.EULAActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.persistence.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private static Activity loginScreen() {
        return AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in).performClick();
    }

    @Test
    public void noSessionLeadsToTheSitesLogIn() {
        assertEquals(LoginAccountActivity.class, loginScreen().getClass());
    }

    @Test
    public void anExpiredSessionLeadsToSiteSelectionWhereASubdomainFindsItsSite() throws InterruptedException {
        UserSession gone = new UserSession();
        gone.setSessionId("expired");
        gone.setSiteId(123);
        gone.setUserId(1);
        gone.setWebsocketUrl("ws://127.0.0.1/socket");
        Thread writer = new Thread(() -> KnowledgeApp.getDatabase().userSessionDao().insert(gone));
        writer.start();
        writer.join();
        SharedPrefsHelper.saveSessionId("expired");

        Activity site = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        assertEquals(LoginSiteActivity.class, site.getClass());
        ((EditText) site.findViewById(R.id.site_url)).setText("nosuch");
        site.findViewById(R.id.next).performClick();
        assertTrue(AppRunner.await(() -> site.findViewById(R.id.site_error).getVisibility() == View.VISIBLE, 5000));

        ((EditText) site.findViewById(R.id.site_url)).setText("second");
        site.findViewById(R.id.next).performClick();
        Activity login = AppRunner.next(5000);
        assertEquals(LoginAccountActivity.class, login.getClass());
        assertEquals("124", SharedPrefsHelper.getSiteId());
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
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText("ada@example.com");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        String done = login.getString(R.string.forgot_password_reset_success_title);
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() != ask
                && done.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 5000));
    }

    @Test
    public void logInAcceptsTheEulaThenOpensHomeAndTheSessionIsRestoredOnTheNextStart() {
        Activity login = loginScreen();
        logIn(login, "ada@example.com", "secret");
        Activity eula = AppRunner.next(5000);
        assertEquals(EULAActivity.class, eula.getClass());
        eula.findViewById(R.id.get_started).performClick();
        assertTrue(SharedPrefsHelper.isAcceptedEula());
        shadowOf(login).receiveResult(eula.getIntent(), Activity.RESULT_OK, null);
        assertEquals(HomePagingActivity.class, AppRunner.next(10000).getClass());
        assertFalse(SharedPrefsHelper.getSessionId().isEmpty());

        Activity restored = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        assertEquals(HomePagingActivity.class, restored.getClass());
    }
}
