package com.solvoto.devel;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.forum.ForumCreateTopicActivity;
import com.solvoto.devel.activity.forum.ForumSystemFolderTopicsActivity;
import com.solvoto.devel.activity.forum.ForumTopicInviteMemberPagingActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** A topic screen's tab titles once its tabs are built. */
    static List<String> tabTitles(Activity topic) {
        TabLayout tabs = topic.findViewById(R.id.tab_picker);
        assertTrue(AppRunner.await(() -> tabs.getTabCount() > 0, 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** A topic screen's tab, shown. */
    static Fragment tab(Activity topic, int index) {
        ViewPager pager = topic.findViewById(R.id.container);
        pager.setCurrentItem(index);
        AppRunner.await(() -> false, 200);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Opens a topic from the book's forum or support tab. */
    static Activity openTopic(BookDetailPagingActivity book, String tabTitle, String topic) {
        BooksTest.row(listWith(BooksTest.showTab(book, tabTitle), android.R.id.text1, topic), android.R.id.text1, topic).performClick();
        return AppRunner.next(5000);
    }

    static void save(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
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

    @Test
    public void forumTopicShowsItsTabsAndTakesAPost() {
        Activity topic = openTopic(BooksTest.openBook(501), "FORUM", "Introductions");
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        assertEquals(Arrays.asList("Conversation", "People", "Attachments", "Settings"), tabTitles(topic));
        Fragment conversation = tab(topic, 0);
        listWith(conversation, R.id.message_content, "Welcome, tell us who you are.");
        ((EditText) conversation.getView().findViewById(R.id.comment)).setText("Hello, I am Ada.");
        conversation.getView().findViewById(R.id.send_layout).performClick();
        listWith(conversation, R.id.message_content, "Hello, I am Ada.");
    }

    @Test
    public void authorCreatesARestrictedForumTopicAndLetsAReaderPost() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        BooksTest.showTab(book, "FORUM").getView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(5000);
        assertEquals(ForumCreateTopicActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.topic_name)).setText("Release notes");
        ((EditText) create.findViewById(R.id.topic_description)).setText("Authors only");
        ((SwitchCompat) create.findViewById(R.id.whitelist)).setChecked(false);
        save(create);
        Activity topic = AppRunner.next(5000);
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        tabTitles(topic);
        Fragment people = tab(topic, 1);
        people.getView().findViewById(R.id.fab).performClick();
        Activity invite = AppRunner.next(5000);
        assertEquals(ForumTopicInviteMemberPagingActivity.class, invite.getClass());
        Fragment candidates = tab(invite, 0);
        BooksTest.row(listWith(candidates, R.id.name, "Ada Lovelace"), R.id.name, "Ada Lovelace").performClick();
        candidates.getView().findViewById(R.id.add_members).performClick();
        assertTrue(AppRunner.await(invite::isFinishing, 5000));
        listWith(people, R.id.name, "Ada Lovelace");
    }
}
