package com.solvoto.devel;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.solvoto.devel.HomeTest.click;
import static com.solvoto.devel.HomeTest.home;
import static com.solvoto.devel.HomeTest.moreSheet;
import static org.junit.Assert.assertEquals;

/** Account jobs from the app's start: log-out, accounts removed, settings, profile, QR scan and deep links. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    @Test
    public void logOutFromTheMoreSheetReturnsToTheLogInScreen() {
        HomePagingActivity home = home("ada@example.com", "secret");
        click(moreSheet(home).findViewById(R.id.logout));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Activity login = AppRunner.follow(AppRunner.next(5000), 5000);
        assertEquals(LoginAccountActivity.class, login.getClass());
    }
}
