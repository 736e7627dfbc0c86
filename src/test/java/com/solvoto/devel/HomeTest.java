/*
 * Covers Home, the library, accounts, the tutorials and the More and book sheets under
 * Robolectric, starting at LauncherActivity with the EULA flag preset and logging in through the
 * log-in screen. Screens the tests go on to use are taken from AppRunner.next; screens only
 * checked for being started are read as Intents from the shadow application through started(),
 * each call consuming one. The static helpers are shared with other test classes, and click idles
 * the main looper after each click so the next click goes through. Two organize tests reach into a
 * fragment's private ItemTouchHelper callback to stand for a drag.
 */
package com.solvoto.devel;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.alert.AlertsActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.book.BookSettingsActivity;
import com.solvoto.devel.activity.book.UserDataProfileActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.library.OrganizeLibraryActivity;
import com.solvoto.devel.activity.loading.BookLoadingActivity;
import com.solvoto.devel.activity.search.SearchActivity;
import com.solvoto.devel.activity.qr.QRCaptureActivity;
import com.solvoto.devel.activity.settings.AccountSettingsActivity;
import com.solvoto.devel.activity.startup.TechnicalAssistanceActivity;
import com.solvoto.devel.dialog.BottomSheetBooksDialogFragment;
import com.solvoto.devel.dialog.BottomSheetMainDialogFragment;
import com.solvoto.devel.dialog.FilterBooksDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.dialog.TutorialFeatureDialogFragment;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.service.DatabaseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, library and account jobs, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own rule and backend.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** Logs in on the log-in screen and returns Home once its tabs are shown. */
    static HomePagingActivity logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The log-in click starts Home, which AppRunner.next returns within ten seconds.
        login.findViewById(R.id.log_in).performClick();
        HomePagingActivity home = (HomePagingActivity) AppRunner.next(10000);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Waits for both the tabs and the toolbar's more item, which sheet and moreSheet need; the
        // outcome is not asserted here.
        AppRunner.await(() -> tabs.getTabCount() > 0 && menu(home).findItem(R.id.more) != null, 5000);
        return home;
    }

    /** Logs in from the app's start (EULA already accepted) and returns Home once its tabs are shown. */
    static HomePagingActivity home(String email, String password) {
        // The flag is set before the launcher starts, so following it lands on the log-in screen
        // logIn expects.
        SharedPrefsHelper.setAcceptedEula(true);
        return logIn(AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000), email, password);
    }

    /** From Home's More sheet, adds the account of the given site and returns its Home. */
    static HomePagingActivity addAccount(HomePagingActivity home, String subdomain, String email, String password) {
        // The add-account entry opens a site screen; the subdomain typed there leads to a new
        // log-in screen for that site, and its Home is returned.
        click(moreSheet(home).findViewById(R.id.add_account));
        Activity site = AppRunner.next(5000);
        ((EditText) site.findViewById(R.id.site_url)).setText(subdomain);
        site.findViewById(R.id.next).performClick();
        return logIn(AppRunner.next(5000), email, password);
    }

    /**
     * Home's actions live in the toolbar's menu, so lookups go through the Toolbar rather than the
     * activity's options menu.
     */
    static Menu menu(Activity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    /** Clicks as a person would: ButterKnife takes one click a frame, so the frame is let run. */
    static void click(View view) {
        view.performClick();
        // Idling runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The library's rows as shown: shelf titles and book titles, in order. */
    static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.listView);
        // Waits for at least one attached row; only attached children are read, so rows scrolled
        // out of view are not listed.
        AppRunner.await(() -> list.getChildCount() > 0, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // A shelf header has a title view and a book row a book_title view; the header's title
            // wins when a row has both.
            rows.add((title != null ? title : (TextView) list.getChildAt(i).findViewById(R.id.book_title)).getText().toString());
        }
        return rows;
    }

    /** Opens Home's More sheet and returns its content. */
    static View moreSheet(HomePagingActivity home) {
        // BottomSheetMainDialogFragment is the sheet Home's more action shows.
        return sheet(home, BottomSheetMainDialogFragment.class);
    }

    /** Opens the sheet of the screen's "more" menu entry and returns its content. */
    static View sheet(AppCompatActivity host, Class<? extends DialogFragment> type) {
        menu(host).performIdentifierAction(R.id.more, 0);
        // Idling lets the fragment transaction commit, so the sheet appears among the fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The first fragment of the wanted type is used; its dialog's decor view is
                // returned so findViewById reaches the sheet's entries.
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        // No sheet of that type after the more action fails the test.
        throw new AssertionError("no sheet");
    }

    /** The tutorial dialog the screen shows, once it has selected its first page; a page's video is prepared as it loads. */
    static View tutorial(AppCompatActivity host) {
        // A one-element array lets the lambda store the fragment it finds, since captured locals
        // must be effectively final.
        DialogFragment[] shown = new DialogFragment[1];
        // Found by its tag, and only once its view exists.
        assertTrue(AppRunner.await(() -> (shown[0] = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(TutorialFeatureDialogFragment.DIALOG_TAG)) != null && shown[0].getView() != null, 5000));
        VideoView video = shown[0].getView().findViewById(R.id.pr_video_view_sb);
        if (video != null && video.getVisibility() == View.VISIBLE) {
            // Robolectric's VideoView does not prepare media on its own, so its stored prepared
            // listener is called with a new MediaPlayer to let the page's video start.
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        // 600 ms lets the dialog select its first page before the view is returned.
        AppRunner.await(() -> false, 600);
        return shown[0].getView();
    }

    /** Picks an item of the pop-up menu shown last. */
    static void choose(int itemId) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or holds one under android.R.id.list.
        ListView items = content instanceof ListView ? (ListView) content : content.findViewById(android.R.id.list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item is a MenuItem; every position whose id matches is clicked.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        // Idling then runs the menu item's handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next Intent the app started from the shadow application; each call consumes one, so
     * tests read them in start order and get null once none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheSitesTabsAndItsMenuOpensSearchAndAlerts() {
        HomePagingActivity home = home("ada@example.com", "secret");
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Store", tabs.getTabAt(1).getText().toString());
        assertEquals("Demo Academy", home.getTitle().toString());

        menu(home).performIdentifierAction(R.id.search, 0);
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
        // The badges are custom action views, so the click goes to their badge_layout rather than
        // the menu item.
        click(menu(home).findItem(R.id.messages).getActionView().findViewById(R.id.badge_layout));
        Intent alerts = started();
        assertEquals(AlertsActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals(AlertCategoryEnum.MESSAGE.getId(), alerts.getIntExtra("categoryId", 0));
        click(menu(home).findItem(R.id.events).getActionView().findViewById(R.id.badge_layout));
        assertEquals(AlertCategoryEnum.EVENT.getId(), started().getIntExtra("categoryId", 0));
    }

    @Test
    public void libraryShowsTheShelvesFiltersOneAndOpensATappedBook() {
        HomePagingActivity home = home("ada@example.com", "secret");
        // Shelf headers and books interleave: Reading and Later are shelves, each followed by its
        // one book.
        assertEquals(Arrays.asList("Reading", "Getting Started", "Later", "Field Guide"), rows(home));

        click(home.findViewById(R.id.section_filter));
        DialogFragment filter = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(FilterBooksDialogFragment.DIALOG_TAG);
        ListView shelves = filter.getDialog().findViewById(R.id.list);
        AppRunner.await(() -> shelves.getAdapter() != null, 5000);
        // Position 0 is the All entry, so position 1 is the first real shelf.
        assertEquals("All", ((LibraryShelfSummaryModel) shelves.getAdapter().getItem(0)).getTitle());
        shelves.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Filtering to that shelf leaves the Later header and its one book.
        assertEquals(Arrays.asList("Later", "Field Guide"), rows(home));

        // Child 1 is now the Field Guide row, book 502, whose tap starts BookLoadingActivity with
        // its id.
        click(((RecyclerView) home.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.container_layout));
        Intent book = started();
        assertEquals(BookLoadingActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(502, book.getIntExtra("bookId", 0));
    }

    @Test
    public void organizeRenamesAShelfMovesABookAndTheLibraryShowsIt() throws Exception {
        HomePagingActivity home = home("ada@example.com", "secret");
        rows(home);
        click(moreSheet(home).findViewById(R.id.organize_library));
        Activity organize = AppRunner.next(5000);
        assertEquals(OrganizeLibraryActivity.class, organize.getClass());
        RecyclerView list = organize.findViewById(R.id.list);
        // Four rows: two shelf headers each with one book; child 2 is the Later header, shown
        // upper-cased here.
        AppRunner.await(() -> list.getChildCount() == 4, 5000);
        assertEquals("LATER", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // The row's more button opens a popup, from which choose picks shelf_edit to rename.
        click(list.getChildAt(2).findViewById(R.id.more));
        choose(R.id.shelf_edit);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Soon");
        click(rename.getActionButton(DialogAction.POSITIVE));
        // The renamed header shows upper-cased like the others.
        assertEquals("SOON", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // a drag of "Getting Started" onto the "Later" header, as ItemTouchHelper reports it
        Fragment fragment = ((AppCompatActivity) organize).getSupportFragmentManager().findFragmentById(R.id.container);
        // The callback is a private field read through reflection; calling its onMove directly
        // stands for a drag of child 1 onto child 2.
        Field drag = fragment.getClass().getDeclaredField("simpleItemTouchCallback");
        drag.setAccessible(true);
        ((ItemTouchHelper.Callback) drag.get(fragment)).onMove(list, list.getChildViewHolder(list.getChildAt(1)),
                list.getChildViewHolder(list.getChildAt(2)));
        // Saving finishes the organize screen once the changes are sent.
        shadowOf(organize).clickMenuItem(R.id.save);
        assertTrue(AppRunner.await(organize::isFinishing, 5000));
        // the library reloads from the backend once organized
        assertTrue(AppRunner.await(() -> Arrays.asList("Soon", "Getting Started", "Field Guide").equals(rows(home)), 10000));
    }

    @Test
    public void anAddedAccountShowsItsSiteAndSwitchingBackShowsTheFirstSitesLibrary() {
        // The second site, reached with another password, has two tabs and its own library.
        HomePagingActivity second = addAccount(home("ada@example.com", "secret"), "second", "ada@example.com", "other");
        assertEquals(2, ((TabLayout) second.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(Arrays.asList("Reading", "Second Handbook"), rows(second));

        LinearLayout accounts = moreSheet(second).findViewById(R.id.accounts_layout);
        // each row's site is filled in from a site summary read off the main thread
        AppRunner.await(() -> accounts.getChildCount() == 2 && ((TextView) accounts.getChildAt(0).findViewById(R.id.site)).length() > 0
                && ((TextView) accounts.getChildAt(1).findViewById(R.id.site)).length() > 0, 5000);
        // The account whose site starts with demo is the first one; tapping its row switches back
        // to it.
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (((TextView) accounts.getChildAt(i).findViewById(R.id.site)).getText().toString().startsWith("demo")) {
                accounts.getChildAt(i).findViewById(R.id.container).performClick();
            }
        }
        // AppRunner.follow goes on from the started screen to the first site's Home within ten
        // seconds.
        HomePagingActivity first = (HomePagingActivity) AppRunner.follow(AppRunner.next(5000), 10000);
        assertEquals(Arrays.asList("Reading", "Getting Started", "Later", "Field Guide"), rows(first));
    }

    @Test
    public void theMoreSheetOpensSettingsQrScanEulaAndHelp() {
        HomePagingActivity home = home("ada@example.com", "secret");
        // The sheet is opened afresh for every entry.
        click(moreSheet(home).findViewById(R.id.library_settings));
        assertEquals(AccountSettingsActivity.class.getName(), started().getComponent().getClassName());
        click(moreSheet(home).findViewById(R.id.scan_qr_code));
        assertEquals(QRCaptureActivity.class.getName(), started().getComponent().getClassName());
        click(moreSheet(home).findViewById(R.id.technical_assistance));
        assertEquals(TechnicalAssistanceActivity.class.getName(), started().getComponent().getClassName());
        click(moreSheet(home).findViewById(R.id.eula));
        // The EULA entry opens a web address rather than an activity, so its data string is
        // compared with the app's login_eula_url resource.
        assertEquals(home.getString(R.string.login_eula_url), started().getDataString());
    }

    @Test
    public void theBookSheetOfABookFromTheLibraryOpensItsSettingsAccountSettingsEulaAndHelp() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        click(sheet(book, BottomSheetBooksDialogFragment.class).findViewById(R.id.title_settings));
        Intent settings = started();
        assertEquals(BookSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Book settings take the book id under BOOK_ID, while help takes it under bookId.
        assertEquals(501, settings.getIntExtra("BOOK_ID", 0));
        click(sheet(book, BottomSheetBooksDialogFragment.class).findViewById(R.id.library_settings));
        assertEquals(AccountSettingsActivity.class.getName(), started().getComponent().getClassName());
        click(sheet(book, BottomSheetBooksDialogFragment.class).findViewById(R.id.eula));
        assertEquals(book.getString(R.string.login_eula_url), started().getDataString());
        click(sheet(book, BottomSheetBooksDialogFragment.class).findViewById(R.id.technical_assistance));
        Intent help = started();
        assertEquals(TechnicalAssistanceActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(501, help.getIntExtra("bookId", 0));
    }

    @Test
    public void aBooksRegistrationShowsItsTutorialThenTheFeatureTutorialsShowTheirTabs() {
        // Tapping book 502 starts the book screen and then, on top of it, the registration screen.
        BooksTest.tapBook(home("ada@example.com", "secret"), 502);
        BookDetailPagingActivity book = (BookDetailPagingActivity) AppRunner.next(10000);
        AppCompatActivity registration = (AppCompatActivity) AppRunner.next(10000);
        assertEquals(UserDataProfileActivity.class, registration.getClass());
        View welcome = tutorial(registration);
        assertEquals("Welcome", ((TextView) welcome.findViewById(R.id.text_header)).getText().toString());
        // the first page's video plays on its own
        assertTrue(((VideoView) welcome.findViewById(R.id.pr_video_view_sb)).isPlaying());
        click(welcome.findViewById(R.id.next));
        // One next on the single-page welcome tutorial closes it.
        assertNull(registration.getSupportFragmentManager().findFragmentByTag(TutorialFeatureDialogFragment.DIALOG_TAG));
        click(registration.findViewById(R.id.user_data_profile_container));
        // AccountTest.enter fills the text dialog that the container tap opened.
        AccountTest.enter(registration, TextInputDialogFragment.DIALOG_TAG, R.id.field_text, "North");
        click(registration.findViewById(R.id.register_button));
        assertTrue(AppRunner.await(registration::isFinishing, 5000));
        // Robolectric does not route the finished screen's result back, so the book screen is
        // handed RESULT_OK by hand, which brings up its feature tutorial.
        shadowOf(book).receiveResult(registration.getIntent(), Activity.RESULT_OK, null);

        View features = tutorial(book);
        // the app goes to the background and comes back, and the dialog keeps its view
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        // The lifecycle calls mimic a trip to the background that saves instance state; the dialog
        // view taken before must still work afterwards.
        device.callActivityOnPause(book);
        device.callActivityOnStop(book);
        device.callActivityOnSaveInstanceState(book, new Bundle());
        device.callActivityOnRestart(book);
        device.callActivityOnStart(book);
        device.callActivityOnResume(book);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = book.findViewById(R.id.container);
        // The pager stays on tab 0 until the first next moves it to the PROFILE tab.
        assertEquals(0, tabs.getCurrentItem());
        click(features.findViewById(R.id.next));
        assertEquals("PROFILE", ((TabLayout) book.findViewById(R.id.tab_picker)).getTabAt(tabs.getCurrentItem()).getText().toString());
        click(features.findViewById(R.id.next));
        // The second next closes the feature tutorial.
        assertNull(book.getSupportFragmentManager().findFragmentByTag(TutorialFeatureDialogFragment.DIALOG_TAG));
        // seen once, so not shown again
        assertNull(DatabaseService.getBookFeaturesTutorial(book, 502));
    }

    @Test
    public void removingAShelfOfTwoBooksAboveGeneralMovesBothUnderGeneral() throws Exception {
        HomePagingActivity home = home("ada@example.com", "secret");
        rows(home);
        click(moreSheet(home).findViewById(R.id.organize_library));
        Activity organize = AppRunner.next(5000);
        RecyclerView list = organize.findViewById(R.id.list);
        // Four rows: Reading and Later, each with one book.
        AppRunner.await(() -> list.getChildCount() == 4, 5000);
        // "Getting Started" dragged onto the "Later" header, so Later holds both books
        Fragment fragment = ((AppCompatActivity) organize).getSupportFragmentManager().findFragmentById(R.id.container);
        Field drag = fragment.getClass().getDeclaredField("simpleItemTouchCallback");
        drag.setAccessible(true);
        ((ItemTouchHelper.Callback) drag.get(fragment)).onMove(list, list.getChildViewHolder(list.getChildAt(1)),
                list.getChildViewHolder(list.getChildAt(2)));
        // the emptied "Reading" goes, leaving a General shelf at the end, then "Later" above it
        for (int removed = 0; removed < 2; removed++) {
            // Row 0 is removed each round: first the emptied Reading shelf, then Later once it has
            // moved up.
            click(list.getChildAt(0).findViewById(R.id.more));
            choose(R.id.shelf_remove);
            // Each removal is confirmed in a dialog.
            click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            shown.add((title != null ? title : (TextView) list.getChildAt(i).findViewById(R.id.book_title)).getText().toString());
        }
        // Both of Later's books end up under GENERAL, in the order they had in Later.
        assertEquals(Arrays.asList("GENERAL", "Getting Started", "Field Guide"), shown);
    }
}
