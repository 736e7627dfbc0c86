package com.solvoto.devel;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.solvoto.devel.HomeTest.addAccount;
import static com.solvoto.devel.HomeTest.click;
import static com.solvoto.devel.HomeTest.home;
import static com.solvoto.devel.HomeTest.moreSheet;
import static com.solvoto.devel.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;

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

    @Test
    public void anAccountRemovedFromTheMoreSheetLeavesTheOtherOne() {
        HomePagingActivity second = addAccount(home("ada@example.com", "secret"), "second", "ada@example.com", "other");
        LinearLayout accounts = moreSheet(second).findViewById(R.id.accounts_layout);
        AppRunner.await(() -> accounts.getChildCount() == 2, 5000);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (((TextView) accounts.getChildAt(i).findViewById(R.id.site)).getText().toString().startsWith("demo")) {
                click(accounts.getChildAt(i).findViewById(R.id.status));
            }
        }
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        HomePagingActivity home = (HomePagingActivity) AppRunner.follow(AppRunner.next(5000), 10000);
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(asList("Reading", "Second Handbook"), rows(home));
        LinearLayout left = moreSheet(home).findViewById(R.id.accounts_layout);
        AppRunner.await(() -> left.getChildCount() > 0, 5000);
        assertEquals(1, left.getChildCount());
        assertEquals("ada@example.com", ((TextView) left.getChildAt(0).findViewById(R.id.user_account)).getText().toString());
    }
}
