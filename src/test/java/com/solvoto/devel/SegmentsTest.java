/*
 * Robolectric tests that drive the app's screens end to end against the backend held by
 * BackendRule. They cover reading, creating and editing announcements on a book's news tab, and
 * opening an announcement from alerts and from search. They also cover browsing, searching,
 * renaming and deleting segments and queries, building query criteria, and choosing an audience in
 * the forum invite screen. Static helpers such as dialog, type, clickMenu, pick, next, lists,
 * choose and querySegment wrap the recurring UI steps. Each step polls with AppRunner.await and
 * takes newly started screens from AppRunner.next, so each test runs strictly in the order of its
 * taps. Results that a finished screen returns are handed back by hand through
 * shadowOf(...).receiveResult.
 */
package com.solvoto.devel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.announcement.AnnouncementDetailsActivity;
import com.solvoto.devel.activity.announcement.NewAnnouncementActivity;
import com.solvoto.devel.activity.announcement.SegmentDetailsActivity;
import com.solvoto.devel.activity.announcement.SegmentQueryDetailsActivity;
import com.solvoto.devel.activity.announcement.SegmentsActivity;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.forum.ForumTopicInviteMemberPagingActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.dialog.BottomSheetAnnouncementDialogFragment;
import com.solvoto.devel.dialog.CreateQueryAndSegmentDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.layout.SegmentCriteriaBuilderNumberLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderOperatorLayout;
import com.solvoto.devel.singleton.SegmentSingleton;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Announcements, user segments and queries, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SegmentsTest {

    static {
        // a spinner reports a selection once, on its next layout, as on a device (Robolectric's own reports it at once too)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The tests reach the backend through this rule's backend field: to stop it mid-test, and to
     * read a stored query or a forum topic's state.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The invite screens' audience tab leaves its flag set in this process-wide singleton, which a new process clears. */
    @Before
    public void clearSegmentSingleton() {
        // Runs before every test, so no test depends on the value an earlier test left in the
        // singleton.
        SegmentSingleton.setInstance(null);
    }

    /** The book's announcements tab (feature type 2, "News" in the seed), its list filled. */
    static RecyclerView news(BookDetailPagingActivity book) {
        // BooksTest.showTab gives the tab's fragment. Its view must already exist here, because
        // the list is looked up in it right away.
        View tab = BooksTest.showTab(book, "NEWS").getView();
        RecyclerView list = tab.findViewById(R.id.list);
        // Polls for up to 10 s until the adapter is set and holds at least one row. A timeout
        // fails the test, so any caller gets a list that is already filled.
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    /**
     * Matches the text within each view's text rather than requiring it whole, so "Ada Lovelace"
     * is found inside a longer label. Only the activity's own window is searched, so a dialog's
     * views are not seen here.
     */
    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aReaderSeesThePublishedAnnouncementsMeantForHim() {
        RecyclerView list = news(BooksTest.openBook(501));
        // A reader of book 501 sees exactly one announcement, while the author sees three in the
        // test below.
        assertEquals(1, list.getAdapter().getItemCount());
        BooksTest.row(list, R.id.title, "Welcome aboard");
    }

    @Test
    public void aReaderWithoutStoredAnnouncementsSeesThemOnceFetched() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        // a blank stored section, as the book's load leaves it when the section comes back empty
        new BookAllModelDataManager(book).updateAnnouncement(501, "", "");
        BooksTest.row(news(book), R.id.title, "Welcome aboard");
    }

    @Test
    public void anAuthorSeesEveryAnnouncementWithItsAudienceAndStates() {
        RecyclerView list = news(BooksTest.openBook("author@example.com", 501));
        // The author's count of three, against the reader's one, shows that the author also gets
        // the announcements the reader's list leaves out.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = BooksTest.row(list, R.id.title, "Writers' circle");
        assertEquals("Writers", ((TextView) row.findViewById(R.id.audience)).getText().toString());
    }

    /** The shown dialog fragment of the type in the activity. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        // A one-element array lets the polling lambda store its find, since a local variable
        // captured by a lambda must be effectively final.
        Object[] found = new Object[1];
        assertTrue(AppRunner.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once getDialog() is non-null. If several match, the last
                // one in the manager's list wins.
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 5000));
        // The unchecked cast cannot fail, because only fragments that passed type.isInstance are
        // ever stored in found[0].
        return (T) found[0];
    }

    /** Taps the field's row and types the text into the input dialog it opens. */
    static void type(AppCompatActivity activity, int rowId, String text) {
        // Tapping the row opens a TextInputDialogFragment. That dialog, not the row itself, holds
        // the field the text goes into.
        activity.findViewById(rowId).performClick();
        TextInputDialogFragment input = dialog(activity, TextInputDialogFragment.class);
        ((EditText) input.getDialog().findViewById(R.id.field_text)).setText(text);
        ((MaterialDialog) input.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The condition never holds, so this only lets up to 100 ms of queued UI work run, letting
        // the dialog's positive action reach the screen before the next step.
        AppRunner.await(() -> false, 100);
    }

    static void clickMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Waits for the item to appear, because the toolbar's menu may be filled after the
        // activity has started. Without the wait, performIdentifierAction could find nothing to
        // run.
        assertTrue(AppRunner.await(() -> menu.findItem(id) != null, 5000));
        // Runs the item's action as a tap would.
        menu.performIdentifierAction(id, 0);
    }

    /** The author's shortcut sheet (the toolbar's "more" on the announcements tab) opens a new announcement. */
    static NewAnnouncementActivity newAnnouncement(BookDetailPagingActivity book) {
        clickMenu(book, R.id.more);
        // The bottom sheet opened from the toolbar's "more" item holds the create button in its
        // dialog's view tree, not in the activity's.
        dialog(book, BottomSheetAnnouncementDialogFragment.class).getDialog().findViewById(R.id.create_announcement).performClick();
        // The cast holds only if the create button starts NewAnnouncementActivity as the next
        // activity.
        return (NewAnnouncementActivity) AppRunner.next(5000);
    }

    @Test
    public void theAuthorsSheetCreatesAnAnnouncementThatTheListThenShows() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        // Taken before creating, so the same adapter can be watched going from the author's three
        // rows to four.
        RecyclerView list = news(book);
        NewAnnouncementActivity create = newAnnouncement(book);

        type(create, R.id.announcement_title_container, "Exam dates");
        type(create, R.id.announcement_message_container, "The exams start in June.");
        ((SwitchCompat) create.findViewById(R.id.announcement_push_notification)).setChecked(false);
        clickMenu(create, R.id.save);
        // The screen finishing is the sign that the save completed. The list then has to pick up
        // the new row on its own, with no result handed back.
        assertTrue(AppRunner.await(create::isFinishing, 10000));
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() == 4, 10000));
        View row = BooksTest.row(list, R.id.title, "Exam dates");
        // No audience was picked, so the row shows the string for everyone.
        assertEquals(create.getString(R.string.announcement_everyone), ((TextView) row.findViewById(R.id.audience)).getText().toString());
    }

    @Test
    public void aNewAnnouncementCarriesAPhotoUploadedWithIt() throws IOException {
        AssessmentsSurveysTest.allowCamera();
        // A ResolveInfo registered for ACTION_IMAGE_CAPTURE makes the capture intent resolve to an
        // activity. Without it, the package manager would find nothing to handle it.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        RecyclerView list = news(book);
        NewAnnouncementActivity create = newAnnouncement(book);
        type(create, R.id.announcement_title_container, "Campus map");
        type(create, R.id.announcement_message_container, "Find your way.");
        ((SwitchCompat) create.findViewById(R.id.announcement_push_notification)).setChecked(false);

        create.findViewById(R.id.new_photo_layout).performClick();
        // Tapping the photo row starts the capture intent for a result. Its EXTRA_OUTPUT Uri names
        // the file where the app expects the photo.
        Intent photo = shadowOf(create).getNextStartedActivityForResult().intent;
        Uri photoUri = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes 512 zero bytes to the file with the Uri's last path segment, in the
        // Pictures/Retrieve folder, so a file exists where the app then looks for the capture.
        try (OutputStream image = new FileOutputStream(new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Retrieve"), photoUri.getLastPathSegment()))) {
            image.write(new byte[512]);
        }
        // The result carries no data intent: the photo is read from the output file written above,
        // not from the result.
        shadowOf(create).receiveResult(photo, Activity.RESULT_OK, null);
        // The thumbnail becoming visible shows that the app accepted the file before save is
        // tapped.
        assertTrue(AppRunner.await(() -> create.findViewById(R.id.attachment_thumbnail_container).getVisibility() == View.VISIBLE, 5000));
        clickMenu(create, R.id.save);
        assertTrue(AppRunner.await(create::isFinishing, 10000));
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() == 4, 10000));
        // The new row's thumbnail layout is visible only when the saved announcement carries the
        // uploaded photo.
        assertEquals(View.VISIBLE, BooksTest.row(list, R.id.title, "Campus map").findViewById(R.id.thumbnail_layout).getVisibility());
    }

    static String text(View row, int id) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // the row has no view with the id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void editingADraftAndPublishingItWithPushKeepsTheEdits() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        RecyclerView list = news(book);
        // Starts from the edit button of the author's row titled "Next term".
        BooksTest.row(list, R.id.title, "Next term").findViewById(R.id.edit).performClick();
        Activity edit = AppRunner.next(5000);
        // Waits until the edit screen shows the stored title, so the typed title is entered only
        // after the screen has filled its fields.
        assertTrue(AppRunner.await(() -> "Next term".equals(((TextView) edit.findViewById(R.id.announcement_title)).getText().toString()), 5000));

        type((AppCompatActivity) edit, R.id.announcement_title_container, "Next term dates");
        ((SwitchCompat) edit.findViewById(R.id.announcement_push_notification)).setChecked(true);
        clickMenu(edit, R.id.save);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRunner.await(edit::isFinishing, 10000));
        // Robolectric does not return a finished activity's result to its caller, so the edit
        // screen's result code is handed to the book by hand.
        shadowOf(book).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);

        // Polls for up to 10 s until the renamed row shows both the published-yes and the
        // push-sent strings.
        assertTrue(AppRunner.await(() -> {
            try {
                View row = BooksTest.row(list, R.id.title, "Next term dates");
                return text(row, R.id.published).equals(book.getString(R.string.announcement_published_yes))
                        && text(row, R.id.push_state).equals(book.getString(R.string.announcement_push_status_sent));
            } catch (AssertionError e) {
                // BooksTest.row fails with an AssertionError while the renamed row is not yet
                // listed. Catching it turns that into "not yet", so polling goes on.
                return false;
            }
        }, 10000));
    }

    @Test
    public void anAlertOpensTheAnnouncementsDetails() {
        Activity home = BooksTest.logIn("ada@example.com");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppRunner.await(() -> menu.findItem(R.id.messages) != null, 5000));
        // The click goes to the badge layout inside the messages item's action view, not to the
        // menu item itself.
        menu.findItem(R.id.messages).getActionView().findViewById(R.id.badge_layout).performClick();
        RecyclerView alerts = AppRunner.next(5000).findViewById(R.id.list);
        // getChildCount counts the row views laid out, not the adapter's items, so it waits for
        // two rows to be on screen.
        assertTrue(AppRunner.await(() -> alerts.getChildCount() == 2, 5000));
        // The second alert is the one that leads to the "Field day" announcement.
        alerts.getChildAt(1).performClick();
        Activity details = AppRunner.next(5000);
        assertEquals(AnnouncementDetailsActivity.class, details.getClass());
        assertTrue(AppRunner.await(() -> "Field day".equals(text(details.getWindow().getDecorView(), R.id.announcement_title)), 5000));
        assertEquals("Meet at the gate at nine.", text(details.getWindow().getDecorView(), R.id.announcement_message));
    }

    @Test
    public void anAlertsAnnouncementThatCannotBeFetchedShowsTheNetworkError() throws IOException {
        Activity home = BooksTest.logIn("ada@example.com");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppRunner.await(() -> menu.findItem(R.id.messages) != null, 5000));
        menu.findItem(R.id.messages).getActionView().findViewById(R.id.badge_layout).performClick();
        RecyclerView alerts = AppRunner.next(5000).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> alerts.getChildCount() == 2, 5000));
        // The backend stops only after the alerts have loaded. That way the announcement fetch in
        // the details screen is the request that fails.
        backendRule.backend.stop();
        alerts.getChildAt(1).performClick();
        Activity details = AppRunner.next(5000);
        assertEquals(AnnouncementDetailsActivity.class, details.getClass());
        // Allows 10 s, since the error text appears only after the failed fetch has come back.
        assertTrue(AppRunner.await(() -> shows(details, details.getString(R.string.network_generic_error)), 10000));
    }

    @Test
    public void aSearchResultOpensTheAnnouncementsDetails() {
        Activity home = BooksTest.logIn("ada@example.com");
        clickMenu(home, R.id.search);
        Activity search = AppRunner.next(5000);
        EditText text = search.findViewById(R.id.search_text);
        text.setText("aboard");
        // Submits the search the way the keyboard's search key does. Setting the text alone does
        // not start it.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> results.getCount() == 1, 5000));
        // A null view and an id of 0 are enough here, because only position 0 is needed to open
        // the result.
        results.performItemClick(null, 0, 0);
        Activity details = AppRunner.next(5000);
        assertEquals(AnnouncementDetailsActivity.class, details.getClass());
        assertTrue(AppRunner.await(() -> "Welcome aboard".equals(text(details.getWindow().getDecorView(), R.id.announcement_title)), 5000));
    }

    /** An author's new announcement, its audience spinner set to an option of segments_options. */
    static Activity audience(int option) {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        // Waits for the news tab's list to fill before opening the author's sheet from the
        // toolbar.
        news(book);
        return pick(newAnnouncement(book), option);
    }

    /** Picks an option of the new announcement's audience spinner; returns the screen it opens. */
    static Activity pick(Activity create, int option) {
        Spinner spinner = create.findViewById(R.id.segment_spinner);
        // Opens the spinner's popup first. Under the real spinner selection set in the static
        // block, the selection is then reported on the next layout, which is what starts the
        // screen taken below.
        spinner.performClick();
        spinner.setSelection(option);
        return AppRunner.next(5000);
    }

    /** The next started activity of the type (the book's other tabs may start others meanwhile). */
    static Activity next(Class<? extends Activity> type) {
        Activity next;
        // Keeps taking started activities until one of exactly the given class appears; a subclass
        // does not match.
        do {
            next = AppRunner.next(5000);
        } while (next != null && next.getClass() != type);
        return next;
    }

    static boolean lists(RecyclerView list, String... names) {
        // The count check makes the match exact. For example, lists(list, "Engineers") fails while
        // "Writers" is still listed beside it, even though the Engineers row is found.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() != names.length) {
            return false;
        }
        for (String name : names) {
            try {
                // Each name must be found in a row's R.id.name view. A duplicate name passed twice
                // is found in the same row twice, so only the count guards against it.
                BooksTest.row(list, R.id.name, name);
            } catch (AssertionError e) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void segmentsAreSearchedAndASegmentsUsersLeadToANewAnnouncementForIt() {
        Activity segments = audience(1);
        assertTrue(AppRunner.await(() -> segments.findViewById(R.id.list) != null, 5000));
        RecyclerView list = segments.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Writers", "Engineers"), 5000));
        Menu menu = ((Toolbar) segments.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.search_action).getActionView()).setQuery("eng", false);
        assertTrue(AppRunner.await(() -> lists(list, "Engineers"), 5000));

        // The click goes to the row's name layout, which is what opens the segment's details.
        BooksTest.row(list, R.id.name, "Engineers").findViewById(R.id.name_layout).performClick();
        Activity details = AppRunner.next(5000);
        assertTrue(AppRunner.await(() -> shows(details, "Ada Lovelace"), 5000));
        // Alan Author must be absent from the Engineers segment's details, not just Ada Lovelace
        // present.
        assertFalse(shows(details, "Alan Author"));
        details.findViewById(R.id.next).performClick();
        Activity create = AppRunner.next(5000);
        Spinner audience = create.findViewById(R.id.segment_spinner);
        // Next leads to a new announcement whose audience spinner lists the chosen segment first.
        assertTrue(AppRunner.await(() -> "Engineers".equals(audience.getAdapter().getItem(0)), 5000));
    }

    @Test
    public void segmentsSearchedAsFastAsTypedListOnlyThoseOfTheLastText() {
        Activity segments = audience(1);
        assertTrue(AppRunner.await(() -> segments.findViewById(R.id.list) != null, 5000));
        RecyclerView list = segments.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Writers", "Engineers"), 5000));
        SearchView search = (SearchView) ((Toolbar) segments.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_action).getActionView();
        // "e" is in both Writers and Engineers, while "en" fits only Engineers. Typing both back
        // to back checks that the first query's response does not replace the list meant for the
        // last.
        search.setQuery("e", false);
        search.setQuery("en", false);
        assertTrue(AppRunner.await(() -> lists(list, "Engineers"), 5000));
        // The extra 500 ms gives any late response to "e" time to arrive. The list must still hold
        // only Engineers afterwards.
        AppRunner.await(() -> false, 500);
        assertTrue(lists(list, "Engineers"));
    }

    @Test
    public void usersSearchedAsFastAsTypedListOnlyThoseOfTheLastText() {
        Activity users = audience(2);
        assertTrue(AppRunner.await(() -> users.findViewById(R.id.list) != null, 5000));
        RecyclerView list = users.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Ada Lovelace", "Nia Newcomer", "Alan Author"), 5000));
        SearchView search = (SearchView) ((Toolbar) users.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_action).getActionView();
        // "e" is in Ada Lovelace and Nia Newcomer but not Alan Author, while "ad" is only in Ada
        // Lovelace. The list must settle on Ada Lovelace alone and stay that way after the pause.
        search.setQuery("e", false);
        search.setQuery("ad", false);
        assertTrue(AppRunner.await(() -> lists(list, "Ada Lovelace"), 5000));
        AppRunner.await(() -> false, 500);
        assertTrue(lists(list, "Ada Lovelace"));
    }

    @Test
    public void aSegmentIsBuiltFromThePickedUsersAndNotThoseUnpicked() {
        Activity users = audience(2);
        assertTrue(AppRunner.await(() -> users.findViewById(R.id.list) != null, 5000));
        RecyclerView list = users.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Ada Lovelace", "Nia Newcomer", "Alan Author"), 5000));
        BooksTest.row(list, R.id.name, "Ada Lovelace").performClick();
        // Nia Newcomer is tapped twice, which picks her and then unpicks her, while Ada Lovelace
        // stays picked.
        BooksTest.row(list, R.id.name, "Nia Newcomer").performClick();
        BooksTest.row(list, R.id.name, "Nia Newcomer").performClick();
        Menu menu = ((Toolbar) users.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.search_action).getActionView()).setQuery("e", false);
        assertTrue(AppRunner.await(() -> lists(list, "Ada Lovelace", "Nia Newcomer"), 5000));

        users.findViewById(R.id.next).performClick();
        // Next asks for the segment's name in a MaterialDialog with an input field.
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Pair");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // Uses next(type), because other started screens may come before the segment's details.
        Activity details = next(SegmentDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(details, "Pair") && shows(details, "Ada Lovelace"), 5000));
        // Nia Newcomer was shown and then unpicked, so the new segment must not include her.
        assertFalse(shows(details, "Nia Newcomer"));
    }

    @Test
    public void aSegmentIsRenamedThenDeletedWhichOpensANewAnnouncement() {
        Activity segments = audience(1);
        assertTrue(AppRunner.await(() -> segments.findViewById(R.id.list) != null, 5000));
        RecyclerView list = segments.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Writers", "Engineers"), 5000));
        BooksTest.row(list, R.id.name, "Writers").findViewById(R.id.name_layout).performClick();
        Activity details = next(SegmentDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(details, "Alan Author"), 5000));

        details.getWindow().getDecorView().findViewById(R.id.edit).performClick();
        // Waits until the newest dialog is a MaterialDialog with an input field, which tells the
        // rename dialog apart from any earlier dialog still recorded.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null, 5000));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Authors");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // The new name must appear in the same details screen without reopening it.
        assertTrue(AppRunner.await(() -> shows(details, "Authors"), 5000));

        details.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity again = pick(next(NewAnnouncementActivity.class), 1);
        // Choosing segments again must list only Engineers, which shows the deleted segment is
        // gone from the backend's list.
        assertTrue(AppRunner.await(() -> again.findViewById(R.id.list) != null
                && lists(again.findViewById(R.id.list), "Engineers"), 5000));
    }

    @Test
    public void aSegmentMadeFromAQueryHoldsTheUsersItsCriteriaMatch() {
        Activity queries = audience(3);
        assertTrue(AppRunner.await(() -> queries.findViewById(R.id.list) != null, 5000));
        RecyclerView list = queries.findViewById(R.id.list);
        // The queries list must hold exactly this one query.
        assertTrue(AppRunner.await(() -> lists(list, "Job title is engineer"), 5000));
        BooksTest.row(list, R.id.name, "Job title is engineer").findViewById(R.id.name_layout).performClick();
        Activity details = next(SegmentQueryDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(details, "Job title is engineer"), 5000));

        // Next asks for a segment name and then opens the segment built from the query's matches.
        details.findViewById(R.id.next).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Engineers too");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        Activity segment = next(SegmentDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(segment, "Engineers too") && shows(segment, "Ada Lovelace"), 5000));
        // Ada Lovelace matches the query's criteria and Alan Author does not, so only she is in
        // the segment.
        assertFalse(shows(segment, "Alan Author"));
    }

    /** Picks the position of the builder's spinner inside the card tagged so (or the first card when tag is null). */
    static void choose(Activity builder, Object tag, int position) {
        ViewGroup options = builder.findViewById(R.id.criteria_options_layout);
        // Waits for the card, since cards are added to the options layout as earlier choices are
        // reported.
        assertTrue(AppRunner.await(() -> (tag == null ? options.getChildAt(0) : options.findViewWithTag(tag)) != null, 5000));
        View card = tag == null ? options.getChildAt(0) : options.findViewWithTag(tag);
        ((Spinner) card.findViewById(R.id.spinner)).setSelection(position);
        // Allows 200 ms so the selection can be reported on the next layout and any cards it adds
        // can appear.
        AppRunner.await(() -> false, 200);
    }

    /** Picks the seed's one category, then the criterion at this position of its template card. */
    static void criterion(Activity builder, int position) {
        // Position 1 of the first card's spinner is taken as the category, after which the
        // criteria card tagged 0 is looked for.
        choose(builder, null, 1);
        ViewGroup options = builder.findViewById(R.id.criteria_options_layout);
        assertTrue(AppRunner.await(() -> options.findViewWithTag(0) != null, 5000));
        ((Spinner) options.findViewWithTag(0).findViewById(R.id.criteria_spinner)).setSelection(position);
    }

    @Test
    public void criteriaBuildAQueryAndASegmentOfTheUsersTheyMatch() {
        // Option 4 opens the criteria list, and its add button opens the builder.
        Activity criteria = audience(4);
        criteria.findViewById(R.id.add_criteria_layout).performClick();
        Activity builder = AppRunner.next(5000);
        criterion(builder, 1);
        choose(builder, SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG, 2);
        ((EditText) builder.findViewById(R.id.text)).setText("engin");
        Activity segment = querySegment(criteria, builder, "Engineers at heart", "Builders");
        assertTrue(AppRunner.await(() -> shows(segment, "Builders") && shows(segment, "Ada Lovelace"), 5000));
        assertFalse(shows(segment, "Alan Author"));
    }

    /** The builder's Next, then the criteria list's Next: names the query and its segment; returns the segment's details. */
    static Activity querySegment(Activity criteria, Activity builder, String query, String segment) {
        // Next must finish the builder at once, since isFinishing is checked right after with no
        // wait.
        builder.findViewById(R.id.next).performClick();
        assertTrue(builder.isFinishing());
        // Hands the builder's result code and result intent to the criteria screen by hand, since
        // Robolectric does not deliver them on its own.
        shadowOf(criteria).receiveResult(builder.getIntent(), shadowOf(builder).getResultCode(), shadowOf(builder).getResultIntent());
        RecyclerView list = criteria.findViewById(R.id.list);
        // The returned criterion must now be the only item in the criteria list.
        assertEquals(1, list.getAdapter().getItemCount());
        AppRunner.await(() -> false, 100);
        // Next opens a dialog with two fields, one naming the query and one naming its segment.
        criteria.findViewById(R.id.next).performClick();
        CreateQueryAndSegmentDialogFragment names = dialog((AppCompatActivity) criteria, CreateQueryAndSegmentDialogFragment.class);
        ((EditText) names.getDialog().findViewById(R.id.query_name)).setText(query);
        ((EditText) names.getDialog().findViewById(R.id.segment_name)).setText(segment);
        ((MaterialDialog) names.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Skips any other started screens until the new segment's details open.
        return next(SegmentDetailsActivity.class);
    }

    @Test
    public void aRangeCriterionSendsItsLowerAndUpperBoundsAndMatchesTheUsersBetween() {
        Activity criteria = audience(4);
        criteria.findViewById(R.id.add_criteria_layout).performClick();
        Activity builder = AppRunner.next(5000);
        criterion(builder, 2);
        // Operator position 1 adds two number layouts to the options, as the count check below
        // requires.
        choose(builder, SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG, 1);
        ViewGroup options = builder.findViewById(R.id.criteria_options_layout);
        ArrayList<EditText> bounds = new ArrayList<>();
        // Collects the number fields in the order of the layout's children. The first is filled as
        // the lower bound and the second as the upper.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof SegmentCriteriaBuilderNumberLayout) {
                bounds.add(options.getChildAt(i).findViewById(R.id.number));
            }
        }
        assertEquals(2, bounds.size());
        bounds.get(0).setText("5");
        bounds.get(1).setText("10");
        Activity segment = querySegment(criteria, builder, "Mid-career", "Seasoned");
        assertTrue(AppRunner.await(() -> shows(segment, "Seasoned") && shows(segment, "Ada Lovelace"), 5000));
        assertFalse(shows(segment, "Alan Author"));
        // Reads back the query the backend stored under the name just given.
        JsonObject criterion = backendRule.backend.userQuery("Mid-career").getAsJsonArray("criteria").get(0).getAsJsonObject();
        // "[5]" is a JSON array holding the number 5. Had the bound been sent as the string "5",
        // it would print as ["5"].
        assertEquals("[5]", criterion.get("leftValues").toString());
        assertEquals("[10]", criterion.get("rightValues").toString());
    }

    @Test
    public void aCriterionNeedsBothItsNumbersAndGoesWithItsInputsOrItsCategory() {
        Activity criteria = audience(4);
        criteria.findViewById(R.id.add_criteria_layout).performClick();
        Activity builder = AppRunner.next(5000);
        criterion(builder, 2);
        choose(builder, SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG, 1);
        ViewGroup options = builder.findViewById(R.id.criteria_options_layout);
        ((EditText) options.findViewWithTag(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG).findViewById(R.id.number)).setText("5");
        builder.findViewById(R.id.next).performClick();
        // With one bound missing, Next must leave the builder open.
        assertFalse(builder.isFinishing());

        criterion(builder, 1);
        assertTrue(AppRunner.await(() -> builder.findViewById(R.id.text) != null, 5000));
        // After switching to criterion 1, the text field appears and no number layout remains.
        assertNull(options.findViewWithTag(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG));

        choose(builder, SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG, 1);
        // Sets the category spinner back to position 0, so no criterion is chosen any more.
        choose(builder, null, 0);
        builder.findViewById(R.id.next).performClick();
        // Next then opens an error dialog whose content is the select-criteria message, and the
        // builder stays open.
        assertEquals(builder.getString(R.string.queries_criteria_select_criteria_error),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(builder.isFinishing());
    }

    @Test
    public void aQueryIsRenamedThenDeletedWhichOpensANewAnnouncement() {
        Activity queries = audience(3);
        assertTrue(AppRunner.await(() -> queries.findViewById(R.id.list) != null, 5000));
        RecyclerView list = queries.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> lists(list, "Job title is engineer"), 5000));
        BooksTest.row(list, R.id.name, "Job title is engineer").findViewById(R.id.name_layout).performClick();
        Activity details = next(SegmentQueryDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(details, "Job title is engineer"), 5000));

        details.getWindow().getDecorView().findViewById(R.id.edit).performClick();
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null, 5000));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Engineers by title");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // The renamed query's name must show in the same details screen.
        assertTrue(AppRunner.await(() -> shows(details, "Engineers by title"), 5000));

        details.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity again = pick(next(NewAnnouncementActivity.class), 3);
        // Once its one query is deleted, the queries list shows its empty view.
        assertTrue(AppRunner.await(() -> again.findViewById(R.id.list_empty) != null
                && again.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aSegmentChosenInTheForumInviteScreenMayPostInTheTopic() {
        // Tab 1 of the new topic's screen holds the topic's people and the button that starts the
        // invite screen.
        Fragment people = ForumSupportTest.tab(newForumTopic(), 1);
        people.getView().findViewById(R.id.fab).performClick();
        Activity invite = AppRunner.next(5000);

        View audience = ForumSupportTest.tab(invite, 1).getView();
        ((Spinner) audience.findViewById(R.id.segment_spinner)).setSelection(1);
        // Allows 100 ms so the spinner's selection can be reported before Next is tapped.
        AppRunner.await(() -> false, 100);
        audience.findViewById(R.id.next).performClick();
        Activity segments = next(SegmentsActivity.class);
        assertTrue(AppRunner.await(() -> lists(segments.findViewById(R.id.list), "Writers", "Engineers"), 5000));
        BooksTest.row(segments.findViewById(R.id.list), R.id.name, "Engineers").findViewById(R.id.name_layout).performClick();
        Activity details = next(SegmentDetailsActivity.class);
        assertTrue(AppRunner.await(() -> shows(details, "Ada Lovelace"), 5000));
        details.findViewById(R.id.next).performClick();
        // Next in the segment's details returns to the invite screen, which must then finish on
        // its own.
        Activity again = next(ForumTopicInviteMemberPagingActivity.class);
        assertTrue(AppRunner.await(again::isFinishing, 5000));
        // The topic's people tab must now list Ada Lovelace, the member of the Engineers segment.
        ForumSupportTest.listWith(people, R.id.name, "Ada Lovelace");
    }

    @Test
    public void everyoneChosenInTheForumInviteScreenBecomesTheTopicsMembers() {
        ForumSupportTest.tab(newForumTopic(), 1).getView().findViewById(R.id.fab).performClick();
        Activity invite = AppRunner.next(5000);
        View audience = ForumSupportTest.tab(invite, 1).getView();
        ((Spinner) audience.findViewById(R.id.segment_spinner)).setSelection(0);
        // With option 0, Next finishes the invite screen directly, with no segment screens in
        // between.
        audience.findViewById(R.id.next).performClick();
        assertTrue(AppRunner.await(invite::isFinishing, 5000));
        // The topic's id comes from the invite screen's intent extra. It is 0 if the extra is
        // missing.
        int topicId = invite.getIntent().getIntExtra("communityTopicId", 0);
        // The backend's stored state for the topic must list the member id in its memberIds array.
        assertTrue(backendRule.backend.forumTopicState(1102, topicId).getAsJsonArray("memberIds").contains(new JsonPrimitive(1)));
    }

    /** The author's new forum topic "Release notes", open to every poster; returns the topic's screen. */
    static Activity newForumTopic() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        // The forum tab's add button opens the topic-creation screen.
        ForumSupportTest.showTab(book, "FORUM").getView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(5000);
        ((EditText) create.findViewById(R.id.topic_name)).setText("Release notes");
        ((SwitchCompat) create.findViewById(R.id.whitelist)).setChecked(false);
        ForumSupportTest.save(create);
        // After saving, the next started activity is the new topic's screen.
        Activity topic = AppRunner.next(5000);
        ForumSupportTest.tabTitles(topic);
        return topic;
    }
}
