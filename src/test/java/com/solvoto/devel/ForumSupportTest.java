package com.solvoto.devel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.forum.ForumSystemFolderTopicsActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forum topics and support tickets of a book, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ForumSupportTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The rows of a book tab's list once it lists the text. */
    static RecyclerView listWith(Fragment tab, int textId, String text) {
        RecyclerView list = tab.getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> {
            try {
                return BooksTest.row(list, textId, text) != null;
            } catch (AssertionError e) {
                return false;
            }
        }, 10000));
        return list;
    }

    @Test
    public void forumListsFoldersAndTopicsUnarchivesAndOpensATopic() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        RecyclerView list = listWith(BooksTest.showTab(book, "FORUM"), android.R.id.text1, "Introductions");
        BooksTest.row(list, android.R.id.text1, "Archive").performClick();
        Activity archive = AppRunner.next(5000);
        assertEquals(ForumSystemFolderTopicsActivity.class, archive.getClass());
        BooksTest.row(archive.findViewById(R.id.list), R.id.name, "Old questions").findViewById(R.id.name_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && archive.getString(R.string.community_unarchive_topic_success).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity topic = AppRunner.next(5000);
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        assertTrue(AppRunner.await(() -> "Old questions".equals(String.valueOf(((ForumTopicDetailPagingActivity) topic).getSupportActionBar().getTitle())), 10000));
    }
}
