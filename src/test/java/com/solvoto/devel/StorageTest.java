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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Fragment tab = BooksTest.showTab(BooksTest.openBook(501), "STORAGE");
        loaded(tab.getView());
        return tab;
    }

    /** The list under the view, once it holds rows. */
    static RecyclerView loaded(View root) {
        RecyclerView list = root.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    static boolean listed(RecyclerView list, String name) {
        try {
            BooksTest.row(list, R.id.name, name);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps a folder of the list and follows to its screen. */
    static MyStorageActivity openFolder(RecyclerView list, String name) {
        BooksTest.row(list, R.id.name, name).findViewById(R.id.container).performClick();
        MyStorageActivity folder = (MyStorageActivity) AppRunner.next(10000);
        loaded(folder.findViewById(R.id.container));
        return folder;
    }

    /** Opens the row's popup menu and picks the item. */
    static void popup(RecyclerView list, String name, int itemId) {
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
        assertTrue(AppRunner.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000));
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.field_text)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static String lastBreadcrumb(Activity activity) {
        ViewGroup crumbs = activity.findViewById(R.id.breadcrumb_layout);
        return ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.breadcrumb_name)).getText().toString();
    }

    @Test
    public void myStorageListsTheRootAndAFolderOpensUnderItsBreadcrumbsAndBackPopsItsPage() {
        RecyclerView root = loaded(storageTab().getView());
        assertTrue(listed(root, "Reports") && listed(root, "Photos") && listed(root, "Notes"));
        assertTrue(!listed(root, "Old drafts"));

        MyStorageActivity reports = openFolder(root, "Reports");
        assertEquals("Reports \u25BC", lastBreadcrumb(reports));
        RecyclerView list = loaded(reports.findViewById(R.id.container));
        assertTrue(listed(list, "2024") && listed(list, "Summary") && !listed(list, "Old report"));

        BooksTest.row(list, R.id.name, "2024").findViewById(R.id.container).performClick();
        assertEquals("2024 \u25BC", lastBreadcrumb(reports));
        reports.onBackPressed();
        AppRunner.await(() -> false, 300);
        ViewGroup container = reports.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals("Reports \u25BC", lastBreadcrumb(reports));
        assertTrue(listed(loaded(container), "Summary"));
    }

    @Test
    public void aNewFolderIsMadeInTheFolderOnScreen() {
        MyStorageActivity reports = openFolder(loaded(storageTab().getView()), "Reports");
        reports.findViewById(R.id.fab).performClick();
        AppRunner.await(() -> false, 200);
        BottomSheetStorageDialogFragment sheet = (BottomSheetStorageDialogFragment) reports.getSupportFragmentManager()
                .findFragmentByTag(BottomSheetStorageDialogFragment.DIALOG_TAG);
        sheet.getDialog().findViewById(R.id.new_folder).performClick();
        input(reports, CreateOrEditFolderDialogFragment.DIALOG_TAG, "Plans");
        RecyclerView list = reports.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(list, "Plans"), 5000));

        BooksTest.row(list, R.id.name, "Plans").findViewById(R.id.container).performClick();
        reports.onBackPressed();
        assertTrue(AppRunner.await(() -> listed(reports.findViewById(R.id.list), "Plans"), 5000));
    }
}
