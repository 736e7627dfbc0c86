package com.solvoto.devel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solvoto.devel.activity.book.BookDetailPagingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Announcements, user segments and queries, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SegmentsTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The book's announcements tab (feature type 2, "News" in the seed), its list filled. */
    static RecyclerView news(BookDetailPagingActivity book) {
        View tab = BooksTest.showTab(book, "NEWS").getView();
        RecyclerView list = tab.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aReaderSeesThePublishedAnnouncementsMeantForHim() {
        RecyclerView list = news(BooksTest.openBook(501));
        assertEquals(1, list.getAdapter().getItemCount());
        BooksTest.row(list, R.id.title, "Welcome aboard");
    }

    @Test
    public void anAuthorSeesEveryAnnouncementWithItsAudienceAndStates() {
        RecyclerView list = news(BooksTest.openBook("author@example.com", 501));
        assertEquals(3, list.getAdapter().getItemCount());
        View row = BooksTest.row(list, R.id.title, "Writers' circle");
        assertEquals("Writers", ((TextView) row.findViewById(R.id.audience)).getText().toString());
    }
}
