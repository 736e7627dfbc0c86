package com.solvoto.devel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityCreateTopicActivity;
import com.solvoto.devel.activity.community.CommunityHomeActivity;
import com.solvoto.devel.activity.community.CommunitySystemFolderTopicsActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community topics of book 501 (community 1101), from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The topic list of book 501's community tab, once loaded. */
    static RecyclerView topicList() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        CommunityHomeActivity.CommunityHomeFragment home = (CommunityHomeActivity.CommunityHomeFragment) BooksTest.showTab(book, "COMMUNITY");
        RecyclerView list = home.getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    /** Opens a topic of the list: its pager with the tabs built. */
    static CommunityTopicDetailPagingActivity openTopic(RecyclerView list, String title) {
        BooksTest.row(list, android.R.id.text1, title).performClick();
        CommunityTopicDetailPagingActivity topic = (CommunityTopicDetailPagingActivity) AppRunner.next(10000);
        assertTrue(AppRunner.await(() -> topic.findViewById(R.id.tab_picker).getVisibility() == View.VISIBLE, 10000));
        return topic;
    }

    @Test
    public void theCommunityTabListsFoldersAndTopicsAndLeadsToATopicTheArchiveAndANewTopic() {
        RecyclerView list = topicList();
        BooksTest.row(list, android.R.id.text1, "My topics");
        BooksTest.row(list, android.R.id.text1, "Safety");

        BooksTest.row(list, android.R.id.text1, "Archive").performClick();
        assertEquals(CommunitySystemFolderTopicsActivity.class.getName(), next().getComponent().getClassName());
        list.getRootView().findViewById(R.id.fab).performClick();
        assertEquals(CommunityCreateTopicActivity.class.getName(), next().getComponent().getClassName());

        CommunityTopicDetailPagingActivity topic = openTopic(list, "Field trips");
        assertEquals("Field trips", topic.getSupportActionBar().getTitle().toString());
    }

    private static android.content.Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
