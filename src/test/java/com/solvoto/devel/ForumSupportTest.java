/*
 * Drives the forum and support tabs of book 501 end to end under Robolectric: each test opens the
 * book through BooksTest, reaches a tab with showTab, and walks list rows, topic tabs, dialogs and
 * started screens. It then asserts either what the screens show or what the backend held by
 * BackendRule records. The static helpers build on each other: openTopic goes through showTab and
 * listWith, and tests usually call tabTitles before tab so the pager's tabs exist before one is
 * selected. Waiting goes through AppRunner.await with a time limit, so each step polls until the
 * UI catches up instead of assuming loading is synchronous.
 */
package com.solvoto.devel;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvoto.devel.activity.forum.ForumCreateTopicActivity;
import com.solvoto.devel.activity.forum.ForumEditTopicActivity;
import com.solvoto.devel.activity.forum.ForumSystemFolderTopicsActivity;
import com.solvoto.devel.activity.forum.ForumTopicInviteMemberPagingActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;
import com.solvoto.devel.activity.support.SupportAddAgentsActivity;
import com.solvoto.devel.activity.support.SupportCreateTicketActivity;
import com.solvoto.devel.activity.support.SupportTopicDetailPagingActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum topics and support tickets of a book, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ForumSupportTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own rule; its backend
     * is read directly by holds and the state assertions to check what the screens sent.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /**
     * The book's forum or support tab, shown. The contacts tab kept beside it loads too, and has no stand-in endpoints
     * in this area: the error screen that starts is set aside.
     */
    static Fragment showTab(BookDetailPagingActivity book, String title) {
        // BooksTest.showTab selects the book's tab by its title text.
        Fragment tab = BooksTest.showTab(book, title);
        // The empty text makes listWith wait only for any row, so the tab's first page has loaded
        // before the pause below starts.
        listWith(tab, android.R.id.text1, "");
        // A condition that never holds makes await run its whole second, which gives the
        // neighbouring contacts tab time to fail and start its error screen.
        AppRunner.await(() -> false, 1000);
        // Draining every queued started-activity intent keeps that error screen out of the started
        // screens the test looks at next.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // set aside
        }
        return tab;
    }

    /** The rows of a book tab's list once it lists the text (any row for ""). */
    static RecyclerView listWith(Fragment tab, int textId, String text) {
        // The list is looked up once; the lambda below re-reads its adapter on every poll.
        RecyclerView list = tab.getView().findViewById(R.id.list);
        // Fails the test if the row has not shown up within ten seconds.
        assertTrue(AppRunner.await(() -> {
            try {
                // With text "" any nonempty adapter passes; otherwise BooksTest.row must find a
                // row whose textId view shows the text.
                return text.isEmpty() ? list.getAdapter().getItemCount() > 0 : BooksTest.row(list, textId, text) != null;
            } catch (AssertionError e) {
                return false;
            }
        }, 10000));
        return list;
    }

    /** A topic screen's tab titles once its tabs are built. */
    static List<String> tabTitles(Activity topic) {
        // Only the first tab is awaited; the count is then read again for the loop.
        TabLayout tabs = topic.findViewById(R.id.tab_picker);
        assertTrue(AppRunner.await(() -> tabs.getTabCount() > 0, 10000));
        List<String> titles = new ArrayList<>();
        // Titles are collected in tab order, so tests can compare against an ordered list, e.g.
        // the forum topic's four titles.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** A topic screen's tab, shown. */
    static Fragment tab(Activity topic, int index) {
        // Selecting the page makes the pager attach that page's fragment view.
        ViewPager pager = topic.findViewById(R.id.container);
        pager.setCurrentItem(index);
        // The 200 ms pause lets the selected page settle before callers use its view.
        AppRunner.await(() -> false, 200);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Opens a topic from the book's forum or support tab. */
    static Activity openTopic(BookDetailPagingActivity book, String tabTitle, String topic) {
        // The row is looked up twice: listWith waits for it, then BooksTest.row fetches it to
        // click; the click starts the topic screen that AppRunner.next returns within five
        // seconds.
        BooksTest.row(listWith(showTab(book, tabTitle), android.R.id.text1, topic), android.R.id.text1, topic).performClick();
        return AppRunner.next(5000);
    }

    /**
     * Fires the toolbar's save menu action through Menu.performIdentifierAction, as a tap on it
     * would; used by the create and edit screens.
     */
    static void save(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
    }

    /** A switch flipped by the user's touch (the forum settings send only changes that follow one). */
    static void touchAndClick(View view) {
        // An ACTION_DOWN at the origin with event time 0 is enough for the view to see a touch; no
        // ACTION_UP follows, so performClick does the actual toggle.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.performClick();
    }

    /** Whether the stand-in holds the user in the topic's list (mutedBy, archivedBy). */
    private boolean holds(int communityId, int topicId, String list, int userId) {
        // The topic's current state is fetched from the backend by community and topic id.
        JsonObject topic = backendRule.backend.forumTopicState(communityId, topicId);
        // A list missing from the state counts as not holding, so a topic never muted reads false
        // instead of throwing; contains compares JSON primitives by value, so user 4 matches a 4
        // in mutedBy.
        return topic.has(list) && topic.getAsJsonArray(list).contains(new JsonPrimitive(userId));
    }

    @Test
    public void forumListsFoldersAndTopicsUnarchivesAndOpensATopic() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        RecyclerView list = listWith(showTab(book, "FORUM"), android.R.id.text1, "Introductions");
        BooksTest.row(list, android.R.id.text1, "Archive").performClick();
        Activity archive = AppRunner.next(5000);
        assertEquals(ForumSystemFolderTopicsActivity.class, archive.getClass());
        // The tap lands on name_layout inside the row found by its name; a confirmation dialog
        // follows.
        BooksTest.row(archive.findViewById(R.id.list), R.id.name, "Old questions").findViewById(R.id.name_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The latest-dialog slot is polled until a new dialog carrying the app's unarchive success
        // string replaces the confirmation.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && archive.getString(R.string.community_unarchive_topic_success).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 5000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity topic = AppRunner.next(5000);
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        // The action bar title is only set once the topic has loaded, so it is polled rather than
        // read once.
        assertTrue(AppRunner.await(() -> "Old questions".equals(String.valueOf(((ForumTopicDetailPagingActivity) topic).getSupportActionBar().getTitle())), 10000));
    }

    @Test
    public void forumTopicShowsItsTabsAndTakesAPost() {
        Activity topic = openTopic(BooksTest.openBook(501), "FORUM", "Introductions");
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        assertEquals(Arrays.asList("Conversation", "People", "Attachments", "Settings"), tabTitles(topic));
        Fragment conversation = tab(topic, 0);
        listWith(conversation, R.id.message_content, "Welcome, tell us who you are.");
        conversation.getView().findViewById(R.id.text_message).performClick();
        // The pause lets the input bar become visible before isShown is checked.
        AppRunner.await(() -> false, 200);
        EditText comment = conversation.getView().findViewById(R.id.comment);
        assertTrue(comment.isShown() && conversation.getView().findViewById(R.id.send_layout).isShown());
        comment.setText("Hello, I am Ada.");
        conversation.getView().findViewById(R.id.send_layout).performClick();
        // Polling for the new text confirms the round trip through the backend and back into the
        // list.
        listWith(conversation, R.id.message_content, "Hello, I am Ada.");
    }

    @Test
    public void aMemberBlockedInAForumTopicGetsNoMessageField() {
        // The same topic opened as another account, which the topic lets read but gives no comment
        // field.
        Fragment conversation = tab(openTopic(BooksTest.openBook("new@example.com", 501), "FORUM", "Introductions"), 0);
        // Waiting for the welcome message first makes sure the tab has loaded, so a hidden field
        // is not just an unfinished layout.
        listWith(conversation, R.id.message_content, "Welcome, tell us who you are.");
        assertFalse(conversation.getView().findViewById(R.id.comment).isShown());
    }

    @Test
    public void aForumTopicPagesInOlderMessages() {
        Activity topic = openTopic(BooksTest.openBook(501), "FORUM", "Reading tips");
        tabTitles(topic);
        RecyclerView messages = tab(topic, 0).getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> CommunityTest.listed(messages, "Tip 25"), 10000));
        // Checked right after Tip 25 appears, so this fails if the whole history arrives in one
        // page.
        assertFalse(CommunityTest.listed(messages, "Tip 1"));
        assertTrue(AppRunner.await(() -> {
            // Scrolling to position 0 is repeated on every poll because each loaded page adds rows
            // above and moves the top.
            messages.scrollToPosition(0);
            return CommunityTest.listed(messages, "Tip 1");
        }, 10000));
    }

    @Test
    public void authorCreatesARestrictedForumTopicAndLetsAReaderPost() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        showTab(book, "FORUM").getView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(5000);
        assertEquals(ForumCreateTopicActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.topic_name)).setText("Release notes");
        ((EditText) create.findViewById(R.id.topic_description)).setText("Authors only");
        ((SwitchCompat) create.findViewById(R.id.whitelist)).setChecked(false);
        // Saving creates the topic on the backend and opens its detail screen.
        save(create);
        Activity topic = AppRunner.next(5000);
        assertEquals(ForumTopicDetailPagingActivity.class, topic.getClass());
        tabTitles(topic);
        // Tab 1 is People; its fab opens the invite screen.
        Fragment people = tab(topic, 1);
        people.getView().findViewById(R.id.fab).performClick();
        Activity invite = AppRunner.next(5000);
        assertEquals(ForumTopicInviteMemberPagingActivity.class, invite.getClass());
        Fragment candidates = tab(invite, 0);
        BooksTest.row(listWith(candidates, R.id.name, "Ada Lovelace"), R.id.name, "Ada Lovelace").performClick();
        candidates.getView().findViewById(R.id.add_members).performClick();
        // The invite screen finishes once the chosen member is added; the People fragment kept
        // from before then lists them.
        assertTrue(AppRunner.await(invite::isFinishing, 5000));
        listWith(people, R.id.name, "Ada Lovelace");
    }

    @Test
    public void savingANewForumTopicTwiceCreatesItOnce() {
        showTab(BooksTest.openBook("author@example.com", 501), "FORUM").getView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(5000);
        ((EditText) create.findViewById(R.id.topic_name)).setText("Release notes");
        save(create);
        save(create);
        assertEquals(ForumTopicDetailPagingActivity.class, AppRunner.next(5000).getClass());
        // AppRunner.next returning null after two seconds shows no second topic screen was
        // started.
        assertNull(AppRunner.next(2000));
    }

    @Test
    public void supportListsTheUsersTicketsAndOpensOne() {
        // The support tab lists the signed-in reader's own entries; opening one gives a support
        // detail screen with four tabs and its first message in tab 0.
        Activity ticket = openTopic(BooksTest.openBook(501), "SUPPORT", "Cannot open chapter 2");
        assertEquals(SupportTopicDetailPagingActivity.class, ticket.getClass());
        assertEquals(4, tabTitles(ticket).size());
        listWith(tab(ticket, 0), R.id.message_content, "Chapter 2 stays blank.");
    }

    @Test
    public void readerOpensATicket() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        // The list is awaited first so the tab's fab is attached; showTab is called again to get
        // the fragment, which also drains started screens once more.
        listWith(showTab(book, "SUPPORT"), android.R.id.text1, "Cannot open chapter 2");
        showTab(book, "SUPPORT").getView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(5000);
        assertEquals(SupportCreateTicketActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.comment)).setText("The quiz will not load");
        // Sending the first message is what creates the entry and opens its screen.
        create.findViewById(R.id.send_layout).performClick();
        Activity ticket = AppRunner.next(5000);
        assertEquals(SupportTopicDetailPagingActivity.class, ticket.getClass());
        tabTitles(ticket);
        listWith(tab(ticket, 0), R.id.message_content, "The quiz will not load");
    }

    @Test
    public void authorJoinsATicketAndMayThenPost() {
        Activity ticket = openTopic(BooksTest.openBook("author@example.com", 501), "SUPPORT", "Cannot open chapter 2");
        tabTitles(ticket);
        Fragment messages = tab(ticket, 0);
        View join = messages.getView().findViewById(R.id.join_ticket_layout);
        // The join bar shows for an author who has not yet joined; after join is tapped it goes
        // and the message bar appears in its place.
        assertTrue(AppRunner.await(() -> join.getVisibility() == View.VISIBLE, 5000));
        messages.getView().findViewById(R.id.join_ticket).performClick();
        assertTrue(AppRunner.await(() -> join.getVisibility() == View.GONE
                && messages.getView().findViewById(R.id.bottom_bar_layout).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void authorAddsAndRemovesAnAgent() {
        Activity ticket = openTopic(BooksTest.openBook("author@example.com", 501), "SUPPORT", "Cannot open chapter 2");
        tabTitles(ticket);
        Fragment agents = tab(ticket, 1);
        // The existing agent's row is awaited so the list has loaded before adding.
        listWith(agents, R.id.name, "Ada Lovelace");
        agents.getView().findViewById(R.id.fab).performClick();
        Activity add = AppRunner.next(5000);
        assertEquals(SupportAddAgentsActivity.class, add.getClass());
        // The add screen hosts its candidate list in the first fragment of its support fragment
        // manager.
        BooksTest.row(listWith(((android.support.v4.app.FragmentActivity) add).getSupportFragmentManager().getFragments().get(0),
                R.id.name, "Nia Newcomer"), R.id.name, "Nia Newcomer").performClick();
        add.findViewById(R.id.add_members).performClick();
        // The add screen finishes once the picked member has been added.
        assertTrue(AppRunner.await(add::isFinishing, 5000));
        RecyclerView list = listWith(agents, R.id.name, "Nia Newcomer");
        // Each agent row carries its own remove button.
        BooksTest.row(list, R.id.name, "Nia Newcomer").findViewById(R.id.remove).performClick();
        // Here a missing row is the success case: BooksTest.row throwing AssertionError means the
        // agent is gone.
        assertTrue(AppRunner.await(() -> {
            try {
                BooksTest.row(list, R.id.name, "Nia Newcomer");
                return false;
            } catch (AssertionError e) {
                return true;
            }
        }, 5000));
    }

    @Test
    public void aTicketWithoutAgentsSaysSoAndKeepsItsOwnerWhenOneIsAdded() {
        Activity ticket = openTopic(BooksTest.openBook("author@example.com", 501), "SUPPORT", "Cannot open chapter 2");
        tabTitles(ticket);
        Fragment agents = tab(ticket, 1);
        listWith(agents, R.id.name, "Ada Lovelace");
        View empty = agents.getView().findViewById(R.id.list_empty);
        // The empty-state view shows even though the owner's row is listed.
        assertTrue(AppRunner.await(() -> empty.getVisibility() == View.VISIBLE, 5000));
        agents.getView().findViewById(R.id.fab).performClick();
        Activity add = AppRunner.next(5000);
        BooksTest.row(listWith(((android.support.v4.app.FragmentActivity) add).getSupportFragmentManager().getFragments().get(0),
                R.id.name, "Nia Newcomer"), R.id.name, "Nia Newcomer").performClick();
        add.findViewById(R.id.add_members).performClick();
        // BooksTest.row throws if the owner's row is gone, so this lookup is itself the check that
        // the owner stayed.
        BooksTest.row(listWith(agents, R.id.name, "Nia Newcomer"), R.id.name, "Ada Lovelace");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void ownerEditsAForumTopic() {
        Activity topic = openTopic(BooksTest.openBook("author@example.com", 501), "FORUM", "Introductions");
        tabTitles(topic);
        // Tab 3 is Settings; its edit entry opens the edit screen prefilled with the current name.
        tab(topic, 3).getView().findViewById(R.id.edit_topic_layout).performClick();
        Activity edit = AppRunner.next(5000);
        assertEquals(ForumEditTopicActivity.class, edit.getClass());
        EditText name = edit.findViewById(R.id.topic_name);
        assertEquals("Introductions", name.getText().toString());
        name.setText("Introductions and greetings");
        save(edit);
        assertTrue(AppRunner.await(edit::isFinishing, 5000));
        // Community 1102 and topic 1201 are the backend ids of Introductions, so the saved title
        // is read back from there.
        assertEquals("Introductions and greetings", backendRule.backend.forumTopicState(1102, 1201).get("title").getAsString());
    }

    @Test
    public void ownerMutesAForumTopicRestrictsPostingAndArchivesIt() {
        Activity topic = openTopic(BooksTest.openBook("author@example.com", 501), "FORUM", "Introductions");
        tabTitles(topic);
        View settings = tab(topic, 3).getView();
        SwitchCompat notifications = settings.findViewById(R.id.switch_notification);
        SwitchCompat everyone = settings.findViewById(R.id.whitelist);
        // Both switches start on: notifications enabled and posting open to everyone.
        assertTrue(notifications.isChecked() && everyone.isChecked());
        // touchAndClick rather than a plain click, so the settings screen treats the flip as a
        // user change and sends it.
        touchAndClick(notifications);
        // User 4 is the signed-in author, who should now be in mutedBy.
        assertTrue(AppRunner.await(() -> holds(1102, 1201, "mutedBy", 4), 5000));
        // Turning off the everyone switch should set postingIsRestricted on the backend.
        touchAndClick(everyone);
        assertTrue(AppRunner.await(() -> backendRule.backend.forumTopicState(1102, 1201).get("postingIsRestricted").getAsBoolean(), 5000));

        // Archiving asks for confirmation and then closes the topic screen.
        settings.findViewById(R.id.archive_topic_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRunner.await(topic::isFinishing, 5000));
        // archivedBy is read once, after the screen has finished.
        assertTrue(holds(1102, 1201, "archivedBy", 4));
    }

    @Test
    public void authorDescribesATicketAndMutesIt() {
        Activity ticket = openTopic(BooksTest.openBook("author@example.com", 501), "SUPPORT", "Cannot open chapter 2");
        tabTitles(ticket);
        View settings = tab(ticket, 3).getView();
        // The settings tab shows the mail address the backend gives this support entry.
        assertEquals("ticket-1211@mail.service.example", ((TextView) settings.findViewById(R.id.email_integration)).getText().toString());
        settings.findViewById(R.id.ticket_description_wrapper).performClick();
        // The description dialog is awaited until it has its field_text input, so the text goes
        // into the right dialog.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.field_text) != null, 5000));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.field_text)).setText("Blank page in chapter 2");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRunner.await(() -> "Blank page in chapter 2".equals(
                ((TextView) settings.findViewById(R.id.ticket_description)).getText().toString()), 5000));
        // Community 1103 and topic 1211 are the backend ids of this entry; the new description
        // must have been stored there.
        assertEquals("Blank page in chapter 2", backendRule.backend.forumTopicState(1103, 1211).get("description").getAsString());

        SwitchCompat notifications = settings.findViewById(R.id.notification_switch);
        assertTrue(notifications.isChecked());
        // A plain performClick is enough for this switch, unlike the forum switches flipped
        // through touchAndClick.
        notifications.performClick();
        assertTrue(AppRunner.await(() -> holds(1103, 1211, "mutedBy", 4), 5000));
    }
}
