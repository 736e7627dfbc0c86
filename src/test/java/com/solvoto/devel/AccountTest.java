/*
 * Runs the app under Robolectric with BackendRule applied, starts from a signed-in Home through
 * HomeTest's helpers and walks through account tasks as a user would: logging out, removing one of
 * two accounts, changing settings and the password, editing the profile and its photo, scanning QR
 * codes and opening a push notification. Each test clicks real activities and dialogs, waits
 * through AppRunner for new activities and for work done off the main thread, then checks what the
 * screens show. Where it matters, a test also checks that the change survives a fresh activity or
 * a new log-in. The static helpers chain the repeated steps.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.deeplink.DeepLinkingActivity;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.activity.qr.QRCaptureActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.profile.YourProfileActivity;
import com.solvoto.devel.activity.settings.AccountSettingsActivity;
import com.solvoto.devel.activity.startup.LoginAccountActivity;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.dialog.BottomSheetMainDialogFragment;
import com.solvoto.devel.dialog.ChangePasswordDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.ProfileFragment;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.notifications.GcmMessageListenerService;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppExecutors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static com.solvoto.devel.HomeTest.addAccount;
import static com.solvoto.devel.HomeTest.click;
import static com.solvoto.devel.HomeTest.home;
import static com.solvoto.devel.HomeTest.logIn;
import static com.solvoto.devel.HomeTest.moreSheet;
import static com.solvoto.devel.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

/** Account jobs from the app's start: log-out, accounts removed, settings, profile, QR scan and deep links. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit applies this rule around every test in the class; the field must be public for the
     * runner to use it.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Logs out from Home's More sheet and returns the log-in screen. */
    static Activity logOut(HomePagingActivity home) {
        click(moreSheet(home).findViewById(R.id.logout));
        // Confirms the log-out in the dialog the click opened, which is the latest one shown.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // Returns whatever AppRunner.follow reaches from the next started activity; the tests
        // expect that to be LoginAccountActivity.
        return AppRunner.follow(AppRunner.next(5000), 5000);
    }

    /** Types the text into the input dialog shown under the tag and presses its positive button. */
    static void enter(AppCompatActivity host, String tag, int field, String text) {
        // If no fragment has the tag, findFragmentByTag gives null and this line throws, failing
        // the test instead of typing into nothing.
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** Waits for the app's "update successful" dialog. */
    static void awaitSaved(Activity activity) {
        String saved = activity.getString(R.string.profile_data_field_update_successful);
        // Matches the dialog's content text, not only that some dialog is up, so an unrelated
        // dialog does not count.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && saved.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
        // Once dismissed, this dialog no longer counts as showing, so a later awaitSaved only
        // succeeds when a new confirmation appears.
        ShadowDialog.getLatestDialog().dismiss();
    }

    static String text(View root, int id) {
        // Throws if the id is absent under root or is not a TextView, which fails the calling
        // test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void logOutFromTheMoreSheetReturnsToTheLogInScreen() {
        assertEquals(LoginAccountActivity.class, logOut(home("ada@example.com", "secret")).getClass());
    }

    @Test
    public void logOutClearsTheStoredSessionAfterTheSheetHasClosed() throws Exception {
        HomePagingActivity home = home("ada@example.com", "secret");
        // the disk executor is still busy with earlier work when the More sheet closes
        CountDownLatch busy = new CountDownLatch(1);
        // Parks a task that waits on the latch, so the disk executor is occupied while the log-out
        // happens.
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        click(moreSheet(home).findViewById(R.id.logout));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // The executor is released only after the sheet fragment is gone, so the stored session
        // has to be cleared after the sheet has closed.
        assertTrue(AppRunner.await(() -> home.getSupportFragmentManager().getFragments().stream()
                .noneMatch(BottomSheetMainDialogFragment.class::isInstance), 5000));
        busy.countDown();
        assertEquals(LoginAccountActivity.class, AppRunner.follow(AppRunner.next(5000), 5000).getClass());
        // Reads through the disk executor like the app's own database work; a null row for site
        // 123 and user 1 shows the log-out removed it. get waits at most 5 s and throws
        // TimeoutException if the task never finishes.
        FutureTask<UserSession> stored = new FutureTask<>(() -> KnowledgeApp.getDatabase().userSessionDao().getUserSessionData(123, 1));
        AppExecutors.getInstance().diskIo().execute(stored);
        assertNull(stored.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void anAccountRemovedFromTheMoreSheetLeavesTheOtherOne() {
        // Adds a second account on top of the first, so the More sheet lists two.
        HomePagingActivity second = addAccount(home("ada@example.com", "secret"), "second", "ada@example.com", "other");
        LinearLayout accounts = moreSheet(second).findViewById(R.id.accounts_layout);
        // each row's site and account are filled in from a site summary read off the main thread
        AppRunner.await(() -> accounts.getChildCount() == 2 && text(accounts.getChildAt(0), R.id.site).length() > 0
                && text(accounts.getChildAt(1), R.id.site).length() > 0, 5000);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            // Clicks the status control of each row whose site name starts with demo; that opens
            // the removal dialog confirmed below.
            if (((TextView) accounts.getChildAt(i).findViewById(R.id.site)).getText().toString().startsWith("demo")) {
                click(accounts.getChildAt(i).findViewById(R.id.status));
            }
        }
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // After the removal the app goes back to Home for the remaining account; the tab count and
        // book rows below belong to that account.
        HomePagingActivity home = (HomePagingActivity) AppRunner.follow(AppRunner.next(5000), 10000);
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(asList("Reading", "Second Handbook"), rows(home));
        LinearLayout left = moreSheet(home).findViewById(R.id.accounts_layout);
        // Waits for the sheet's account row to be filled before counting, since its text arrives
        // later.
        AppRunner.await(() -> left.getChildCount() > 0 && text(left.getChildAt(0), R.id.user_account).length() > 0, 5000);
        assertEquals(1, left.getChildCount());
        assertEquals("ada@example.com", ((TextView) left.getChildAt(0).findViewById(R.id.user_account)).getText().toString());
    }

    @Test
    public void accountSettingsShowTheAccountKeepTheSwitchesAndCaptionsAndChangeThePassword() {
        HomePagingActivity home = home("ada@example.com", "secret");
        click(moreSheet(home).findViewById(R.id.library_settings));
        // The settings row starts AccountSettingsActivity, checked before its views are read.
        AppCompatActivity settings = (AppCompatActivity) AppRunner.next(5000);
        assertEquals(AccountSettingsActivity.class, settings.getClass());
        View content = settings.findViewById(R.id.container);
        assertEquals("ada@example.com", text(content, R.id.user_email));
        assertTrue(text(content, R.id.app_version).contains("9.24"));
        click(content.findViewById(R.id.hd_switch));
        click(content.findViewById(R.id.autoplay_switch));
        click(content.findViewById(R.id.video_captions_layout));
        MaterialDialog captions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The captions list fills after the dialog opens; the third row is picked once it exists.
        AppRunner.await(() -> captions.getRecyclerView().getChildCount() > 2, 5000);
        click(captions.getRecyclerView().getChildAt(2));
        click(captions.getActionButton(DialogAction.POSITIVE));
        // A fresh settings screen reads the values back, so these checks show what was stored
        // rather than what the toggled views hold.
        View again = AppRunner.start(AccountSettingsActivity.class, AccountSettingsActivity.makeIntent(home)).findViewById(R.id.container);
        assertTrue(((SwitchCompat) again.findViewById(R.id.hd_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.autoplay_switch)).isChecked());
        assertEquals("French", text(again, R.id.video_captions));

        // On the first settings screen the password dialog is found by its fragment tag and filled
        // with the current password and the new one twice.
        click(content.findViewById(R.id.change_password_layout));
        MaterialDialog change = (MaterialDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(ChangePasswordDialogFragment.DIALOG_TAG)).getDialog();
        ((EditText) change.findViewById(R.id.current_password)).setText("secret");
        ((EditText) change.findViewById(R.id.new_password)).setText("sesame");
        ((EditText) change.findViewById(R.id.confirm_password)).setText("sesame");
        click(change.getActionButton(DialogAction.POSITIVE));
        awaitSaved(settings);

        // Reaching Home with three tabs after logging in again with the new password shows the
        // change was accepted.
        Activity login = logOut(home);
        SharedPrefsHelper.setAcceptedEula(true);
        assertEquals(3, ((TabLayout) logIn(login, "ada@example.com", "sesame").findViewById(R.id.tab_layout)).getTabCount());
    }

    /** Home's Profile tab once it shows the user's name and site fields. */
    static View profileTab(HomePagingActivity home) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // A one-element array lets the loop assign the view while the lambda below still reads it;
        // without a ProfileFragment it stays null and the next line throws.
        View[] tab = new View[1];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                tab[0] = f.getView();
            }
        }
        LinearLayout fields = tab[0].findViewById(R.id.site_profile_field_layout);
        // Waits for both site field rows and a first name, which arrive after the tab opens.
        assertTrue(AppRunner.await(() -> fields.getChildCount() == 2 && text(tab[0], R.id.first_name).length() > 0, 5000));
        return tab[0];
    }

    @Test
    public void theProfileTabShowsAndSavesTheNameAndASiteFieldAndEditProfileShowsTheName() {
        HomePagingActivity home = home("ada@example.com", "secret");
        View profile = profileTab(home);
        LinearLayout fields = profile.findViewById(R.id.site_profile_field_layout);
        assertEquals("Ada", text(profile, R.id.first_name));
        assertEquals("Lovelace", text(profile, R.id.last_name));
        assertEquals("Engineer", text(fields.getChildAt(0), R.id.user_data_field_value));

        click(profile.findViewById(R.id.first_name_layout));
        // Edits the first name through the text input dialog and waits for the saved confirmation.
        enter(home, TextInputDialogFragment.DIALOG_TAG, R.id.field_text, "Augusta");
        awaitSaved(home);
        click(fields.getChildAt(0).findViewById(R.id.user_data_profile_container));
        // Edits the first site field the same way.
        enter(home, TextInputDialogFragment.DIALOG_TAG, R.id.field_text, "Mathematician");

        click(moreSheet(home).findViewById(R.id.library_settings));
        // The activity next returns is the settings screen; its edit-profile row opens
        // YourProfileActivity.
        click(AppRunner.next(5000).findViewById(R.id.edit_profile_layout));
        Activity edit = AppRunner.next(5000);
        assertEquals(YourProfileActivity.class, edit.getClass());
        assertTrue(AppRunner.await(() -> text(edit.findViewById(R.id.container), R.id.first_name).equals("Augusta"), 5000));
        // the site's fields too, as the site has them on
        assertEquals("Mathematician", text(((LinearLayout) edit.findViewById(R.id.site_profile_field_layout)).getChildAt(0), R.id.user_data_field_value));
        // A new Home started from the same intent loads the edited values again, showing they were
        // stored.
        View reopened = profileTab(AppRunner.start(HomePagingActivity.class, home.getIntent()));
        assertEquals("Augusta", text(reopened, R.id.first_name));
        assertEquals("Mathematician", text(((LinearLayout) reopened.findViewById(R.id.site_profile_field_layout)).getChildAt(0), R.id.user_data_field_value));
    }

    @Test
    public void aPhotoTakenOnTheProfileTabIsShownSavedAndShownAgain() throws Exception {
        HomePagingActivity home = home("ada@example.com", "secret");
        View profile = profileTab(home);
        ImageView photo = profile.findViewById(R.id.profile_image);
        assertNull(photo.getDrawable());
        // a device keeps the public folders in its external storage, which the app's FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // granted before, so the camera opens at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Opens the picture options and picks taking a photo, which starts the camera for a
        // result.
        click(profile.findViewById(R.id.picture_layout));
        HomeTest.choose(R.id.take_photo);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the host's camera writes the photo where the app asked, then answers
        Bitmap taken = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Writes a 400 by 300 JPEG through the content resolver to the URI the app put in
        // EXTRA_OUTPUT; try-with-resources closes the stream before the result is delivered.
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data intent, so the app has to take the photo from the URI it
        // chose.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        awaitSaved(home);
        // The photo appears in the tab once it has been loaded.
        assertTrue(AppRunner.await(() -> photo.getDrawable() != null, 5000));

        // Reopening Home loads the photo from the saved profile, not from the old view.
        ImageView again = profileTab(AppRunner.start(HomePagingActivity.class, home.getIntent())).findViewById(R.id.profile_image);
        assertTrue(AppRunner.await(() -> again.getDrawable() != null, 5000));
        Bitmap shown = ((BitmapDrawable) again.getDrawable()).getBitmap();
        // the app's 200 px thumbnail of the 400 px photo, as the stand-in stored it
        assertEquals(200, shown.getWidth());
    }

    /** Opens the QR scanner from Home's More sheet. */
    static QRCaptureActivity scanner(HomePagingActivity home) {
        // The More sheet's scan row starts QRCaptureActivity, which the cast requires.
        click(moreSheet(home).findViewById(R.id.scan_qr_code));
        return (QRCaptureActivity) AppRunner.next(5000);
    }

    /** Answers the permission screen's request as the user would and hands its result to the scanner. */
    static PermissionActivity answer(QRCaptureActivity qr, boolean grant) {
        // Runs the permission screen the scanner opens: presses grant, checks the system request
        // was for storage and camera, and replies with the same answer for both.
        PermissionActivity permission = (PermissionActivity) AppRunner.next(5000);
        click(permission.findViewById(R.id.grant_button));
        // the system's permission dialog, answered below as the user would
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), asList(asked.requestedPermissions));
        if (grant) {
            // Granting on the shadow application first makes later permission checks agree with
            // the reply.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        assertTrue(permission.isFinishing());
        // Hands the permission screen's result back to the scanner, as the system does when that
        // screen finishes.
        shadowOf(qr).receiveResult(permission.getIntent(), shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        return permission;
    }

    static Result qrCode(String text) {
        // A decoded QR result carrying only the text; raw bytes and result points are null.
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void theScannerFirstAsksForTheCameraAndClosesWhenDenied() {
        QRCaptureActivity qr = scanner(home("ada@example.com", "secret"));
        PermissionActivity permission = answer(qr, false);
        // When denied, the screen shows the camera message, its result is cancelled and the
        // scanner closes.
        assertEquals(permission.getString(R.string.permissions_message_camera), text(permission.findViewById(R.id.permission_container), R.id.description_text));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void aScannedCodeOpensItsOwnedBookAtItsPageAndTellsOfABookNotOwned() {
        HomePagingActivity home = home("ada@example.com", "secret");
        // Opens book 501 from Home before any scan.
        BooksTest.tapBook(home, 501);
        AppRunner.next(10000);
        QRCaptureActivity qr = scanner(home);
        answer(qr, true);
        assertFalse(qr.isFinishing());
        // Title 999 is not one of the user's books: the scanner closes and its result goes to
        // Home, which shows book_not_owned.
        qr.handleResult(qrCode("https://demo.app-backend.example/qr?titleId=999"));
        assertTrue(qr.isFinishing());
        shadowOf(home).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        // Runs the main looper's queued work so the dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.book_not_owned), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        QRCaptureActivity again = scanner(home);
        // Nothing else has been started here, so the intent read below is the one the scan itself
        // starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The fragment's page 3 and seek 2 reach the book screen as pageId 3 and seek 2000, the
        // seek value times 1000.
        again.handleResult(qrCode("https://demo.app-backend.example/qr?titleId=501#page=3?seek=2"));
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailPagingActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(501, book.getIntExtra("bookId", 0));
        assertEquals(3, book.getIntExtra("pageId", 0));
        assertEquals(2000, book.getIntExtra("seek", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNotificationForTheOtherAccountSwitchesTheSessionToItsAccount() throws Exception {
        addAccount(home("ada@example.com", "secret"), "second", "ada@example.com", "other");
        // Adding the second account made user 3 the current session.
        assertEquals(3, SessionManager.getInstance().getSession().getUserId());
        Application app = RuntimeEnvironment.getApplication();
        // Starts the push service with the message extras for site 123 and user 1, the session of
        // the other account.
        app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmMessageListenerService.class)
                .putExtra("siteId", "123").putExtra("appId", "501").putExtra("userId", "1")
                .putExtra("messageType", "community_message").putExtra("communityTypeId", "1").putExtra("communityId", "61")
                .putExtra("communityTopicId", "71").putExtra("title", "Forum").putExtra("body", "Grace replied to your topic."));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRunner.await(() -> shadowOf(notifications).size() == 1, 5000));

        // Sending the notification's PendingIntent opens DeepLinkingActivity, which finishes after
        // the session has switched.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Activity deepLink = AppRunner.next(5000);
        assertEquals(DeepLinkingActivity.class, deepLink.getClass());
        assertTrue(AppRunner.await(deepLink::isFinishing, 5000));
        assertEquals(1, SessionManager.getInstance().getSession().getUserId());
        assertEquals(123, SessionManager.getInstance().getSession().getSiteId());
    }

    @Test
    public void aCodeWhoseTitleIdIsNoNumberClosesTheScannerWithItsMessage() {
        QRCaptureActivity qr = scanner(home("ada@example.com", "secret"));
        answer(qr, true);
        qr.handleResult(qrCode("https://demo.app-backend.example/qr?titleId=abc"));
        assertTrue(qr.isFinishing());
        // The invalid-code message goes back in the scanner's result intent under
        // returnIntentData.
        assertEquals(qr.getString(R.string.invalid_qr_code), shadowOf(qr).getResultIntent().getStringExtra("returnIntentData"));
    }
}
