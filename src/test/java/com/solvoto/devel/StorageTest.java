package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.storage.MyStorageActivity;
import com.solvoto.devel.activity.storage.StorageItemNavigatorActivity;
import com.solvoto.devel.dialog.BottomSheetStorageDialogFragment;
import com.solvoto.devel.dialog.CreateOrEditFolderDialogFragment;
import com.solvoto.devel.dialog.TextInputDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage: the book's storage tab, its folders and items, the archive and the folder picker, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The storage tab of book 501, its "My storage" list loaded. */
    static Fragment storageTab() {
        // The storage tab is a fragment of the book's screen; its list is awaited before returning
        // so callers can look rows up at once.
        Fragment tab = BooksTest.showTab(BooksTest.openBook(501), "STORAGE");
        loaded(tab.getView());
        return tab;
    }

    /** The list under the view, once it holds rows. */
    static RecyclerView loaded(View root) {
        // Waits until the list has an adapter with at least one item, so a list that stays empty
        // fails the assertion instead of passing.
        RecyclerView list = root.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    static boolean listed(RecyclerView list, String name) {
        // BooksTest.row fails with an AssertionError when no row has the name; catching it lets a
        // test assert absence as well.
        try {
            BooksTest.row(list, R.id.name, name);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps a folder of the list and follows to its screen. */
    static MyStorageActivity openFolder(RecyclerView list, String name) {
        // Each folder tapped from a list opens its own MyStorageActivity, picked up with
        // AppRunner.next; its list is awaited from the screen's container before returning.
        BooksTest.row(list, R.id.name, name).findViewById(R.id.container).performClick();
        MyStorageActivity folder = (MyStorageActivity) AppRunner.next(10000);
        loaded(folder.findViewById(R.id.container));
        return folder;
    }

    /** Opens the row's popup menu and picks the item. */
    static void popup(RecyclerView list, String name, int itemId) {
        // The row's settings button shows a popup whose items sit in a ListView; the item is
        // picked by menu id rather than position, so the menu's order does not matter, and an id
        // the menu lacks fails the test.
        BooksTest.row(list, R.id.name, name).findViewById(R.id.settings).performClick();
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first, checking the view before its children, and returning the first match or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the text input dialog shown under the tag and submits it. */
    static void input(FragmentActivity activity, String tag, String text) {
        // The dialog fragment is added after the tap that asks for it, so its tag is awaited
        // before its dialog is read; the text goes into field_text and the positive button submits
        // it.
        assertTrue(AppRunner.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000));
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.field_text)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Presses the positive button of the most recently shown dialog, as the archive, unarchive and
     * remove confirmations need.
     */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static String lastBreadcrumb(Activity activity) {
        // The last breadcrumb is the deepest folder shown; its text is the folder name followed by
        // a space and a marker character.
        ViewGroup crumbs = activity.findViewById(R.id.breadcrumb_layout);
        return ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.breadcrumb_name)).getText().toString();
    }

    @Test
    public void myStorageListsTheRootAndAFolderOpensUnderItsBreadcrumbsAndBackPopsItsPage() {
        RecyclerView root = loaded(storageTab().getView());
        assertTrue(listed(root, "Reports") && listed(root, "Photos") && listed(root, "Notes"));
        // Archived items such as Old drafts are not listed in the root.
        assertTrue(!listed(root, "Old drafts"));

        MyStorageActivity reports = openFolder(root, "Reports");
        assertEquals("Reports \u25BC", lastBreadcrumb(reports));
        RecyclerView list = loaded(reports.findViewById(R.id.container));
        assertTrue(listed(list, "2024") && listed(list, "Summary") && !listed(list, "Old report"));

        // A subfolder tapped inside a folder screen opens as a new page of the same screen,
        // changing its breadcrumb without starting another activity.
        BooksTest.row(list, R.id.name, "2024").findViewById(R.id.container).performClick();
        assertEquals("2024 \u25BC", lastBreadcrumb(reports));
        reports.onBackPressed();
        // Lets the back press's removal of the page settle before the container is inspected.
        AppRunner.await(() -> false, 300);
        ViewGroup container = reports.findViewById(R.id.container);
        // After back, the container holds only the Reports page again, and its list still has
        // Summary.
        assertEquals(1, container.getChildCount());
        assertEquals("Reports \u25BC", lastBreadcrumb(reports));
        assertTrue(listed(loaded(container), "Summary"));
    }

    @Test
    public void aFolderOfMoreThanAPageListsItsNextPageWhenScrolledToTheEnd() {
        MyStorageActivity projects = openFolder(loaded(storageTab().getView()), "Projects");
        RecyclerView list = projects.findViewById(R.id.list);
        assertEquals(51, list.getAdapter().getItemCount()); // a page of 50 and the loading row
        assertTrue(!listed(list, "Project 51"));
        // With no scrolling done by the test, the next page still arrives; 52 is the 50 rows plus
        // Project 51 and Project 52, the loading row gone.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() == 52, 5000));
        assertTrue(listed(list, "Project 51") && listed(list, "Project 52"));
    }

    @Test
    public void aNewFolderIsMadeInTheFolderOnScreen() {
        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        // The floating button shows a bottom sheet fragment; the short pause lets it be added
        // before it is looked up by tag.
        reports.findViewById(R.id.fab).performClick();
        AppRunner.await(() -> false, 200);
        BottomSheetStorageDialogFragment sheet = (BottomSheetStorageDialogFragment) reports.getSupportFragmentManager()
                .findFragmentByTag(BottomSheetStorageDialogFragment.DIALOG_TAG);
        sheet.getDialog().findViewById(R.id.new_folder).performClick();
        // New folder opens the create-folder dialog, whose name is typed and submitted; the folder
        // then shows in Reports.
        input(reports, CreateOrEditFolderDialogFragment.DIALOG_TAG, "Plans");
        RecyclerView list = reports.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(list, "Plans"), 5000));

        // Opening Plans and going back checks that the Reports page still lists the new folder
        // once its page is shown again.
        BooksTest.row(list, R.id.name, "Plans").findViewById(R.id.container).performClick();
        reports.onBackPressed();
        assertTrue(AppRunner.await(() -> listed(reports.findViewById(R.id.list), "Plans"), 5000));
    }

    @Test
    public void anUploadedVideoIsListedAndItsEncodingUpdateReloadsTheFolder() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Write access is granted and a picker is registered for GET_CONTENT of any type, so the
        // upload's chooser has something to resolve to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.files";
        picker.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), picker);
        // A 2048-byte file named clip.mp4 in the cache directory is what the pick returns.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }

        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        reports.findViewById(R.id.fab).performClick();
        AppRunner.await(() -> false, 200);
        ((DialogFragment) reports.getSupportFragmentManager().findFragmentByTag(BottomSheetStorageDialogFragment.DIALOG_TAG))
                .getDialog().findViewById(R.id.upload).performClick();
        // The upload action starts a chooser rather than a picker directly.
        Intent chooser = shadowOf(reports).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        RecyclerView list = reports.findViewById(R.id.list);
        // The current adapter is kept, since a different adapter instance shows that the folder
        // was listed again.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // The pick comes back as the chooser's result, with a content URI for the file from a
        // FileProvider authority.
        shadowOf(reports).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, "com.solvoto.site_123.provider", clip)));
        assertTrue(AppRunner.await(() -> listed(list, "clip.mp4"), 10000));
        // the stand-in finishes encoding the video it was asked about, and the folder is listed again
        assertTrue(AppRunner.await(() -> list.getAdapter() != shown && listed(list, "clip.mp4"), 10000));
    }

    @Test
    public void aFileIsRenamedDownloadedAndAFolderArchived() {
        // Write access is granted before the download is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        RecyclerView list = reports.findViewById(R.id.list);

        // Rename opens the text input dialog; the new name shows once the server has answered.
        popup(list, "Summary", R.id.rename);
        input(reports, TextInputDialogFragment.DIALOG_TAG, "Summary 2024");
        assertTrue(AppRunner.await(() -> listed(list, "Summary 2024"), 5000));

        popup(list, "Summary 2024", R.id.download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) reports.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(backendRule.backend.getBaseUrl() + "/media/971/summary.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());

        // Archiving waits for confirmation before the folder leaves the list.
        popup(list, "2024", R.id.archive);
        confirm();
        assertTrue(AppRunner.await(() -> !listed(list, "2024"), 5000));
        // Tapping the file and going back shows the list again, which must keep the renamed file
        // and still lack the archived folder.
        BooksTest.row(list, R.id.name, "Summary 2024").findViewById(R.id.container).performClick();
        reports.onBackPressed();
        assertTrue(AppRunner.await(() -> listed(reports.findViewById(R.id.list), "Summary 2024"), 5000));
        assertTrue(!listed(reports.findViewById(R.id.list), "2024"));
    }

    @Test
    public void archivedItemsAreListedUnarchivedAndRemoved() {
        Fragment tab = storageTab();
        // The archived switch shows archived items in the same list: Old drafts and Old report,
        // but not live folders such as Reports.
        tab.getView().findViewById(R.id.archived_layout).performClick();
        assertTrue(AppRunner.await(() -> listed(tab.getView().findViewById(R.id.list), "Old drafts"), 5000));
        RecyclerView archived = tab.getView().findViewById(R.id.list);
        assertTrue(listed(archived, "Old report") && !listed(archived, "Reports"));

        // Unarchive and remove each need confirming before the row leaves the list.
        popup(archived, "Old report", R.id.unarchive);
        confirm();
        assertTrue(AppRunner.await(() -> !listed(archived, "Old report"), 5000));
        popup(archived, "Old drafts", R.id.remove);
        confirm();
        assertTrue(AppRunner.await(() -> !listed(archived, "Old drafts"), 5000));

        // Back on My storage, Old report is in Reports again; with both archived items gone, the
        // archived list then shows its empty view.
        tab.getView().findViewById(R.id.my_storage_layout).performClick();
        AppRunner.await(() -> false, 200);
        MyStorageActivity reports = openFolder(loaded(tab.getView()), "Reports");
        assertTrue(listed(reports.findViewById(R.id.list), "Old report"));
        tab.getView().findViewById(R.id.archived_layout).performClick();
        assertTrue(AppRunner.await(() -> tab.getView().findViewById(R.id.list_empty).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void thePickerMovesAnItemIntoAFolder() {
        Fragment tab = storageTab();
        MyStorageActivity reports = openFolder(loaded(tab.getView()), "Reports");
        popup(reports.findViewById(R.id.list), "Summary", R.id.move);
        // Move opens the folder picker as a new screen; its root shows Photos but not Notes, which
        // the storage root does list.
        StorageItemNavigatorActivity picker = (StorageItemNavigatorActivity) AppRunner.next(5000);
        RecyclerView folders = loaded(picker.findViewById(R.id.container));
        assertTrue(listed(folders, "Photos") && !listed(folders, "Notes"));
        BooksTest.row(folders, R.id.name, "Photos").findViewById(R.id.container).performClick();
        assertEquals("Photos \u25BC", lastBreadcrumb(picker));
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.move, 0);
        // The toolbar's move action moves the item into the folder shown, Photos, and finishes the
        // picker, after which Summary leaves Reports.
        assertTrue(AppRunner.await(picker::isFinishing, 5000));
        assertTrue(AppRunner.await(() -> !listed(reports.findViewById(R.id.list), "Summary"), 5000));
        reports.finish();
        // Summary is then found inside Photos, opened afresh from the tab after Reports is closed.
        assertTrue(listed(loaded(openFolder(loaded(tab.getView()), "Photos").findViewById(R.id.container)), "Summary"));
    }

    @Test
    public void thePickerSavesAMessageAttachmentIntoAFolder() {
        Fragment tab = storageTab();
        // as the topic message's "save to storage" starts it, for a message's attachment (953)
        StorageItemNavigatorActivity picker = AppRunner.start(StorageItemNavigatorActivity.class,
                StorageItemNavigatorActivity.makeIntent(tab.getContext(), 501, 953, 0, "Save", false, true));
        // Choosing Photos and then the toolbar action saves the attachment there, where it is
        // listed as Checklist.
        BooksTest.row(loaded(picker.findViewById(R.id.container)), R.id.name, "Photos").findViewById(R.id.container).performClick();
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.move, 0);
        assertTrue(AppRunner.await(picker::isFinishing, 5000));
        assertTrue(listed(loaded(openFolder(loaded(tab.getView()), "Photos").findViewById(R.id.container)), "Checklist"));
    }

    @Test
    public void thePickerListsTheNextPageOfAFolderWhenScrolledToTheEnd() {
        StorageItemNavigatorActivity picker = AppRunner.start(StorageItemNavigatorActivity.class,
                StorageItemNavigatorActivity.makeIntent(storageTab().getContext(), 501, 953, 0, "Save", false, true));
        // The picker pages a large folder as the folder screen does: 51 items with the loading row
        // first, 52 once the second page is in.
        BooksTest.row(loaded(picker.findViewById(R.id.container)), R.id.name, "Projects").findViewById(R.id.container).performClick();
        assertTrue(AppRunner.await(() -> listed(picker.findViewById(R.id.list), "Project 01"), 5000));
        RecyclerView list = picker.findViewById(R.id.list);
        assertEquals(51, list.getAdapter().getItemCount()); // a page of 50 and the loading row
        assertTrue(!listed(list, "Project 51"));
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() == 52, 5000));
        assertTrue(listed(list, "Project 51") && listed(list, "Project 52"));
    }

    @Test
    public void thePickerReturnsAStoredFileToAttach() {
        Fragment tab = storageTab();
        // as the message footer's "choose storage" starts it, for a result
        StorageItemNavigatorActivity picker = AppRunner.start(StorageItemNavigatorActivity.class,
                StorageItemNavigatorActivity.makeIntent(tab.getContext(), 501, 0, 0, "Attach", false, false));
        // Started for a result, the picker finishes as soon as a file is tapped, with no wait,
        // returning RESULT_OK with the file's attachment id, 971, and book 501.
        BooksTest.row(loaded(picker.findViewById(R.id.container)), R.id.name, "Reports").findViewById(R.id.container).performClick();
        assertTrue(AppRunner.await(() -> listed(picker.findViewById(R.id.list), "Summary"), 5000));
        BooksTest.row(picker.findViewById(R.id.list), R.id.name, "Summary").findViewById(R.id.container).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(971, shadowOf(picker).getResultIntent().getIntExtra("attachmentId", 0));
        assertEquals(501, shadowOf(picker).getResultIntent().getIntExtra("bookId", 0));
    }

    @Test
    public void aFolderAndThePickerHideTheirSpinnerOnceTheyAreShown() {
        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        // The folder screen's spinner is gone once its list has loaded; the same is checked for
        // the picker.
        assertEquals(View.GONE, reports.findViewById(R.id.progress_bar).getVisibility());
        popup(reports.findViewById(R.id.list), "Summary", R.id.move);
        StorageItemNavigatorActivity picker = (StorageItemNavigatorActivity) AppRunner.next(5000);
        loaded(picker.findViewById(R.id.container));
        assertEquals(View.GONE, picker.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aFolderOpenedBelowKeepsItsBreadcrumbsWhenTheScreenIsRecreated() {
        BooksTest.row(loaded(storageTab().getView()), R.id.name, "Reports").findViewById(R.id.container).performClick();
        // The tab's tap starts MyStorageActivity; its started intent builds a copy owned by a
        // controller, since recreate needs one.
        ActivityController<MyStorageActivity> controller = Robolectric.buildActivity(MyStorageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BooksTest.row(loaded(controller.get().findViewById(R.id.container)), R.id.name, "2024").findViewById(R.id.container).performClick();
        // recreate destroys and rebuilds the screen as a rotation does; the breadcrumb to 2024
        // must survive it, and back must still return to Reports and its list.
        MyStorageActivity rotated = controller.recreate().get();
        assertEquals("2024 \u25BC", lastBreadcrumb(rotated));
        rotated.onBackPressed();
        assertEquals("Reports \u25BC", lastBreadcrumb(rotated));
        assertTrue(AppRunner.await(() -> listed(rotated.findViewById(R.id.list), "Summary"), 5000));
    }

    @Test
    public void aFolderListedAgainAfterAMoveKeepsOneSpacing() {
        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        popup(reports.findViewById(R.id.list), "Summary", R.id.move);
        StorageItemNavigatorActivity picker = (StorageItemNavigatorActivity) AppRunner.next(5000);
        loaded(picker.findViewById(R.id.container));
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.move, 0);
        RecyclerView list = reports.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> !listed(list, "Summary"), 5000));
        // Listing the folder again after the move must not add a second item decoration, so
        // exactly one remains.
        assertEquals(1, list.getItemDecorationCount());
    }
}
