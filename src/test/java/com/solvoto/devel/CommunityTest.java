/*
 * Robolectric tests that drive a book's community tab against the backend held by the rule: they
 * open topics, read and post messages, attach files, create, move, archive and leave topics, and
 * invite members. The shared static helpers come in a fixed order. topicList opens book 501's
 * community tab and waits for rows, openTopic taps a row and waits for the topic's tabs, and tab
 * reads a page's view from the topic pager. pick and menuItem search the latest popup window for a
 * menu item by id. nextScreen and next step past APIErrorActivity starts, which a refresh of the
 * topic list can produce alongside the screen a test expects.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityCreateTopicActivity;
import com.solvoto.devel.activity.community.CommunityHomeActivity;
import com.solvoto.devel.activity.community.CommunitySystemFolderTopicsActivity;
import com.solvoto.devel.activity.community.CommunityTopicDetailPagingActivity;
import com.solvoto.devel.activity.community.CommunityTopicInviteMemberPagingActivity;
import com.solvoto.devel.activity.error.APIErrorActivity;
import com.solvoto.devel.activity.storage.StorageItemNavigatorActivity;
import com.solvoto.devel.adapter.CommunityTopicMessagesRecyclerAdapter;
import com.solvoto.devel.adapter.ViewPagerAdapter;
import com.solvoto.devel.dialog.MoveTopicDialogFragment;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketTopicReadModel;
import com.solvoto.devel.widgets.CustomSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community topics of book 501 (community 1101), from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Tests reach the backend through backendRule.backend to post messages as other members and to
     * check which clients are listening on the socket.
     */
    @Rule
    public BackendRule backendRule = new BackendRule();

    /** The topic list of book 501's community tab, once loaded. */
    static RecyclerView topicList() {
        // Most tests use this default account; theAuthorInvitesASegmentToANewTopic passes the
        // author's account to the overload instead.
        return topicList("ada@example.com");
    }

    static RecyclerView topicList(String email) {
        BookDetailPagingActivity book = BooksTest.openBook(email, 501);
        // The cast holds only while the COMMUNITY tab hosts a CommunityHomeFragment; any other
        // fragment there fails the test with a ClassCastException.
        CommunityHomeActivity.CommunityHomeFragment home = (CommunityHomeActivity.CommunityHomeFragment) BooksTest.showTab(book, "COMMUNITY");
        RecyclerView list = home.getView().findViewById(R.id.list);
        // The topics load asynchronously, so this waits up to 10 seconds for the adapter to hold
        // at least one row. Callers can then look rows up without waiting again.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    /** Opens a topic of the list: its pager with the tabs built. */
    static CommunityTopicDetailPagingActivity openTopic(RecyclerView list, String title) {
        // BooksTest.row throws an AssertionError when no row shows the title, which is what has
        // relies on, so a missing topic fails here before any screen is awaited.
        BooksTest.row(list, android.R.id.text1, title).performClick();
        CommunityTopicDetailPagingActivity topic = (CommunityTopicDetailPagingActivity) AppRunner.next(10000);
        // A visible tab picker marks that the pager's pages are built, so tab can read their views
        // right after this returns.
        assertTrue(AppRunner.await(() -> topic.findViewById(R.id.tab_picker).getVisibility() == View.VISIBLE, 10000));
        return topic;
    }

    @Test
    public void theCommunityTabListsFoldersAndTopicsAndLeadsToATopicTheArchiveAndANewTopic() {
        RecyclerView list = topicList();
        // The looked-up rows are not used: each lookup itself asserts that the folder or topic row
        // is present.
        BooksTest.row(list, android.R.id.text1, "My topics");
        BooksTest.row(list, android.R.id.text1, "Safety");

        BooksTest.row(list, android.R.id.text1, "Archive").performClick();
        // next only takes started intents off the application's queue, so neither the archive
        // screen nor the create screen is brought up and the list stays in use.
        assertEquals(CommunitySystemFolderTopicsActivity.class.getName(), next().getComponent().getClassName());
        // The floating action button belongs to the book screen, not to the list, so it is found
        // from the list's root view.
        list.getRootView().findViewById(R.id.fab).performClick();
        assertEquals(CommunityCreateTopicActivity.class.getName(), next().getComponent().getClassName());

        CommunityTopicDetailPagingActivity topic = openTopic(list, "Field trips");
        assertEquals("Field trips", topic.getSupportActionBar().getTitle().toString());
    }

    /** Whether a row of the list shows the text in its view textId. */
    static boolean has(RecyclerView list, int textId, String text) {
        // Turns the AssertionError for a missing row into false, so the check can be polled in
        // await conditions that wait for a row to appear or to disappear.
        try {
            return BooksTest.row(list, textId, text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The view of the topic's tab at index (messages, members, attachments, settings). */
    static View tab(CommunityTopicDetailPagingActivity topic, int index) {
        ViewPager pager = topic.findViewById(R.id.container);
        // getView is read straight from the adapter's fragment with no wait, so the page must
        // already be built, which openTopic ensures through the tab picker.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Whether the topic's message list holds a message with the text. */
    static boolean listed(RecyclerView messages, String text) {
        CommunityTopicMessagesRecyclerAdapter adapter = (CommunityTopicMessagesRecyclerAdapter) messages.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CommunityMessageModel message = adapter.getItemMessageModel(i);
            // Only messages with a positive id count. An item with the same text but an id of 0,
            // or a null item, does not match, so a wait on this holds only once the message
            // carries an id.
            if (message != null && message.getId() > 0 && text.equals(message.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTopicShowsItsMessagesMembersAttachmentsAndSettings() {
        CommunityTopicDetailPagingActivity topic = openTopic(topicList(), "Field trips");
        RecyclerView messages = tab(topic, 0).findViewById(R.id.list);
        // The first tab's messages arrive after the topic opens, so the newest known message is
        // awaited before any row lookup.
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list"), 10000));
        BooksTest.row(messages, R.id.message_content, "Last call for the list");

        RecyclerView members = tab(topic, 1).findViewById(R.id.list);
        // The members tab is expected to list exactly three members of this topic.
        assertTrue(AppRunner.await(() -> members.getAdapter().getItemCount() == 3, 10000));
        BooksTest.row(members, R.id.name, "Nia Newcomer");

        RecyclerView attachments = tab(topic, 2).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> attachments.getAdapter().getItemCount() > 0, 10000));
        BooksTest.row(attachments, R.id.name, "route.pdf");

        View settings = tab(topic, 3);
        assertEquals("Field trips", ((TextView) settings.findViewById(R.id.topic_name)).getText().toString());
        // The settings tab shows the topic's email integration address as plain text.
        assertEquals("topic-1301@mail.example", ((TextView) settings.findViewById(R.id.email_integration)).getText().toString());
    }

    @Test
    public void messagesOfEachKindAreReadAndOlderOnesArePagedIn() {
        RecyclerView messages = tab(openTopic(topicList(), "Field trips"), 0).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list"), 10000));
        // The oldest message is not part of the first page loaded, so it must be absent before the
        // list is scrolled up.
        assertFalse(listed(messages, "Who is coming to the river trip?"));
        BooksTest.row(messages, R.id.message_content, "Pack light, the path is steep.");
        BooksTest.row(messages, R.id.message_content, "Alan Author waves from the bridge");
        BooksTest.row(messages, R.id.message_content, "Alan Author joined the topic");
        // This message is matched on its email_subject view; the ones above are matched on
        // message_content.
        BooksTest.row(messages, R.id.email_subject, "Bus times");
        // This text is checked through the adapter's models, not through a row's message_content
        // view.
        assertTrue(listed(messages, "meet(9, \"bridge\");"));

        // Scrolling to the top makes the older page load, after which the oldest message is
        // awaited.
        messages.scrollToPosition(0);
        assertTrue(AppRunner.await(() -> listed(messages, "Who is coming to the river trip?"), 10000));
        // The row shows the mention padded with spaces, so the text matched here differs from the
        // model's text.
        BooksTest.row(messages, R.id.message_content, " @nia  bring the maps");
    }

    @Test
    public void aPostedMessageWithAMentionIsListedAndItsTextCopied() {
        CommunityTopicDetailPagingActivity topic = openTopic(topicList(), "Field trips");
        View tab = tab(topic, 0);
        RecyclerView messages = tab.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list"), 10000));

        AutoCompleteTextView comment = tab.findViewById(R.id.comment);
        comment.setText("Thanks ");
        // The cursor is moved to the end first, so the '@' inserted at the selection arrives as a
        // separate edit after "Thanks ".
        comment.setSelection(comment.length());
        comment.getText().insert(comment.getSelectionStart(), "@");
        // The suggestions adapter holds three entries once the '@' is typed, as many as the topic
        // has members.
        assertTrue(AppRunner.await(() -> comment.getAdapter().getCount() == 3, 10000));
        // The listener is called directly with position 1, the second suggestion; parent and view
        // are null, so it must work from the position alone.
        comment.getOnItemClickListener().onItemClick(null, null, 1, 0);
        comment.append(" for the maps");
        tab.findViewById(R.id.send_layout).performClick();
        // The model text has single spaces, "Thanks @nia for the maps", while the row at the next
        // lookup shows the mention padded as "Thanks  @nia  for the maps".
        assertTrue(AppRunner.await(() -> listed(messages, "Thanks @nia for the maps"), 10000));

        View posted = BooksTest.row(messages, R.id.message_content, "Thanks  @nia  for the maps");
        posted.findViewById(R.id.message_container).performLongClick();
        // The long press opens the message's popup menu; pick taps its copy item by id.
        pick(R.id.copy_text);
        ClipboardManager clipboard = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the model's single-spaced text, not the padded text the row shows.
        assertEquals("Thanks @nia for the maps", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAttachmentOfAMessageIsSavedToStorage() {
        CommunityTopicDetailPagingActivity topic = openTopic(topicList(), "Field trips");
        RecyclerView messages = tab(topic, 0).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(messages, "Route map"), 10000));
        BooksTest.row(messages, R.id.message_content, "Route map").findViewById(R.id.message_container).performLongClick();
        // menuItem returns null when the popup has no item with that id, so this asserts that the
        // tag item is hidden for this message.
        assertNull(menuItem(R.id.add_tag));
        pick(R.id.save_to_storage);
        Intent storage = next();
        assertEquals(StorageItemNavigatorActivity.class.getName(), storage.getComponent().getClassName());
        // The storage screen gets the attachment's id 1401 as an int extra; the 0 default would
        // show that the extra is missing.
        assertEquals(1401, storage.getIntExtra("attachmentId", 0));
    }

    /** Taps the new-folder button and names the folder in the dialog it opens. */
    static void newFolder(View button, String folder) {
        button.performClick();
        // Other dialogs may be the latest one, so the wait holds only for a MaterialDialog that
        // has an input field.
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null, 5000));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(folder);
        // The positive button submits the typed folder name.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aFilePickedByTheHostIsPostedAsAMessageAndListedWithTheTopicsAttachments() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The storage write permission is granted before the topic opens, and shadowOf applies it
        // to the test application only.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.files";
        picker.activityInfo.name = "Picker";
        // Registers a resolver for ACTION_GET_CONTENT of any type, so the package manager finds a
        // target for the content picker intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), picker);
        File plan = new File(app.getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            // The picked file holds 1024 zero bytes in the cache directory; only its name,
            // plan.pdf, is checked later.
            out.write(new byte[1024]);
        }

        CommunityTopicDetailPagingActivity topic = openTopic(topicList(), "Field trips");
        RecyclerView messages = tab(topic, 0).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list"), 10000));
        tab(topic, 0).findViewById(R.id.attach_item).performClick();
        pick(R.id.choose_attachment);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file's content URI is delivered to the topic as the chooser's result. getUriForFile
        // throws unless the authority and the file's directory match a FileProvider the app
        // declares.
        shadowOf(topic).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, "com.solvoto.site_123.provider", plan)));

        RecyclerView attachments = tab(topic, 2).findViewById(R.id.list);
        // The attachments tab, index 2, lists the new file by name once the upload has gone
        // through.
        assertTrue(AppRunner.await(() -> has(attachments, R.id.name, "plan.pdf"), 10000));
        CommunityTopicMessagesRecyclerAdapter adapter = (CommunityTopicMessagesRecyclerAdapter) messages.getAdapter();
        assertTrue(AppRunner.await(() -> {
            // Only the last adapter item is read, so the posted message must be appended at the
            // end of the list.
            CommunityMessageModel posted = adapter.getItemMessageModel(adapter.getItemCount() - 1);
            return posted.getAttachment() != null && "plan.pdf".equals(posted.getAttachment().getTitle());
        }, 10000));
    }

    @Test
    public void aFilePickedFromStorageIsPostedAsAMessage() {
        CommunityTopicDetailPagingActivity topic = openTopic(topicList(), "Field trips");
        RecyclerView messages = tab(topic, 0).findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list"), 10000));
        tab(topic, 0).findViewById(R.id.attach_item).performClick();
        pick(R.id.choose_storage);
        // Choosing storage starts the app's storage picker, which is driven directly as an
        // activity.
        Activity picker = AppRunner.next(10000);
        // Opens the Reports folder; the Summary item inside is awaited before it is tapped.
        BooksTest.row(StorageTest.loaded(picker.findViewById(R.id.container)), R.id.name, "Reports").findViewById(R.id.container).performClick();
        assertTrue(AppRunner.await(() -> StorageTest.listed(picker.findViewById(R.id.list), "Summary"), 5000));
        BooksTest.row(picker.findViewById(R.id.list), R.id.name, "Summary").findViewById(R.id.container).performClick();
        // The picker's own result code and intent are passed back to the topic by hand, as
        // Robolectric does not route results between activities.
        shadowOf(topic).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CommunityTopicMessagesRecyclerAdapter adapter = (CommunityTopicMessagesRecyclerAdapter) messages.getAdapter();
        assertTrue(AppRunner.await(() -> {
            CommunityMessageModel posted = adapter.getItemMessageModel(adapter.getItemCount() - 1);
            // The positive id means the server saved the message; the host-file test checks only
            // the attachment title.
            return posted.getId() > 0 && posted.getAttachment() != null && "summary.pdf".equals(posted.getAttachment().getTitle());
        }, 10000));
    }

    @Test
    public void anotherMembersPostReachesTheOpenTopicWhichIsThenMarkedReadOverTheSocket() {
        RecyclerView messages = tab(openTopic(topicList(), "Field trips"), 0).findViewById(R.id.list);
        // Also waits until the backend sees user 1 listening on book 501, so the post below is
        // pushed to this client over the socket.
        assertTrue(AppRunner.await(() -> listed(messages, "Last call for the list") && backendRule.backend.listening(1, 501), 10000));
        // Taken before the post, so the read date awaited below must be at or after this moment.
        long posted = System.currentTimeMillis();
        // Member 2 posts in book 501, community 1101, topic 1301, the topic opened above.
        backendRule.backend.postTopicMessage(2, 501, 1101, 1301, "Bring a rain coat");
        assertTrue(AppRunner.await(() -> listed(messages, "Bring a rain coat"), 10000));
        // The socket client keeps the latest command sent under each name; the wait holds once the
        // topicRead command carries a read date no older than the post.
        assertTrue(AppRunner.await(() -> WebSocketClient.getInstance().getLatestCachedCommand("s/community/topicRead") instanceof SocketTopicReadModel
                && ((SocketTopicReadModel) WebSocketClient.getInstance().getLatestCachedCommand("s/community/topicRead")).getLastReadDate() >= posted, 10000));
        // The read mark must name the opened topic, 1301.
        assertEquals(1301, ((SocketTopicReadModel) WebSocketClient.getInstance().getLatestCachedCommand("s/community/topicRead")).getTopicId());
    }

    /** Fills the create-topic form of the community tab's button and saves it: the invite screen of the new topic. */
    static CommunityTopicInviteMemberPagingActivity createTopic(RecyclerView list, String folder, String title) {
        list.getRootView().findViewById(R.id.fab).performClick();
        Activity create = AppRunner.next(10000);
        CustomSpinner folders = create.findViewById(R.id.folder_spinner);
        // The folder spinner must have an adapter with entries before a folder is created, so that
        // the new folder's selection can be observed.
        assertTrue(AppRunner.await(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0, 10000));
        if (folder != null) {
            newFolder(create.findViewById(R.id.create_new_folder), folder);
            // The created folder becomes the spinner's selected item; this waits for its title to
            // match.
            assertTrue(AppRunner.await(() -> folder.equals(((CommunityFolderModel) folders.getSelectedItem()).getTitle()), 10000));
        }
        ((EditText) create.findViewById(R.id.topic_name)).setText(title);
        ((EditText) create.findViewById(R.id.topic_description)).setText("Paddles provided");
        ((Toolbar) create.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        CommunityTopicInviteMemberPagingActivity invite = (CommunityTopicInviteMemberPagingActivity) nextScreen();
        // The create screen finishes once the invite screen is up.
        assertTrue(create.isFinishing());
        return invite;
    }

    /** The topic the invite screen opens once its members are invited, with its members tab loaded. */
    static RecyclerView invitedMembers() {
        CommunityTopicDetailPagingActivity topic = (CommunityTopicDetailPagingActivity) nextScreen();
        assertTrue(AppRunner.await(() -> topic.findViewById(R.id.tab_picker).getVisibility() == View.VISIBLE, 10000));
        RecyclerView members = tab(topic, 1).findViewById(R.id.list);
        // Waits for more than one member, so the list holds someone besides a single entry.
        assertTrue(AppRunner.await(() -> members.getAdapter().getItemCount() > 1, 10000));
        return members;
    }

    @Test
    public void aTopicIsCreatedInANewFolderAndPickedUsersInvited() {
        RecyclerView list = topicList();
        CommunityTopicInviteMemberPagingActivity invite = createTopic(list, "Trips 2024", "Canoe day");
        ViewPager pager = invite.findViewById(R.id.container);
        View users = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView candidates = users.findViewById(R.id.list);
        // Two users are offered for invitation in this topic.
        assertTrue(AppRunner.await(() -> candidates.getAdapter().getItemCount() == 2, 10000));
        BooksTest.row(candidates, R.id.name, "Nia Newcomer").performClick();
        users.findViewById(R.id.add_members).performClick();

        RecyclerView members = invitedMembers();
        // One picked user yields two members in the new topic.
        assertEquals(2, members.getAdapter().getItemCount());
        BooksTest.row(members, R.id.name, "Nia Newcomer");
        // The community list grows to six rows, holding both the new folder and the new topic.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() == 6, 10000));
        BooksTest.row(list, android.R.id.text1, "Trips 2024");
        BooksTest.row(list, android.R.id.text1, "Canoe day");
    }

    @Test
    public void everyoneIsInvitedToANewTopic() {
        CommunityTopicInviteMemberPagingActivity invite = createTopic(topicList(), null, "Canoe day");
        ViewPager pager = invite.findViewById(R.id.container);
        // The second page of the invite pager invites everyone through its next button.
        pager.setCurrentItem(1);
        // The condition is always false, so the result is ignored; the call serves only as a wait
        // before the second page's view is read.
        AppRunner.await(() -> false, 200);
        ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.next).performClick();
        // Inviting everyone gives the new topic three members.
        assertEquals(3, invitedMembers().getAdapter().getItemCount());
    }

    @Test
    public void theOwnerRenamesDescribesAndSetsInviteRightsAndNotificationsOfATopic() {
        RecyclerView list = topicList();
        CommunityTopicDetailPagingActivity topic = openTopic(list, "Field trips");
        View settings = tab(topic, 3);
        settings.findViewById(R.id.topic_invite_members_switch).performClick();
        // Each switch is tapped once, which the reopened topic later reads as both being off.
        settings.findViewById(R.id.notification_switch).performClick();
        SegmentsTest.type(topic, R.id.topic_description_wrapper, "Rivers and lakes");
        SegmentsTest.type(topic, R.id.topic_name_wrapper, "River trips");
        // Renaming updates the topic screen's title, which is awaited as the sign the change was
        // saved.
        assertTrue(AppRunner.await(() -> "River trips".equals(topic.getSupportActionBar().getTitle().toString()), 10000));

        // The list row's second text line shows the new description.
        assertTrue(AppRunner.await(() -> has(list, android.R.id.text2, "Rivers and lakes"), 10000));
        View reopened = tab(openTopic(list, "River trips"), 3);
        assertEquals("Rivers and lakes", ((TextView) reopened.findViewById(R.id.topic_description)).getText().toString());
        assertFalse(((CompoundButton) reopened.findViewById(R.id.topic_invite_members_switch)).isChecked());
        assertFalse(((CompoundButton) reopened.findViewById(R.id.notification_switch)).isChecked());
    }

    /** Taps the view and OK in the dialog it opens. */
    static void confirm(View view) {
        // The latest dialog is captured before the click, so confirmAfter waits for a different
        // one; an older MaterialDialog still on record would otherwise pass at once.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        confirmAfter(before);
    }

    /** Taps OK in the next dialog shown after the given one. */
    static void confirmAfter(Dialog before) {
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
        // StorageTest.confirm taps OK in the dialog that was awaited.
        StorageTest.confirm();
    }

    @Test
    public void aTopicIsMovedToANewFolderAnotherArchivedThenUnarchivedAndLeft() {
        RecyclerView list = topicList();
        CommunityTopicDetailPagingActivity topic = openTopic(list, "Field trips");
        tab(topic, 3).findViewById(R.id.topic_folder_wrapper).performClick();
        // Tapping the folder row of the settings tab shows the move dialog fragment, which is
        // fetched by class.
        MoveTopicDialogFragment move = SegmentsTest.dialog(topic, MoveTopicDialogFragment.class);
        newFolder(move.getDialog().findViewById(R.id.create_new_folder), "Done");
        Spinner folders = move.getDialog().findViewById(R.id.folder_spinner);
        // The spinner holds three folders once the new one is added.
        assertTrue(AppRunner.await(() -> folders.getAdapter().getCount() == 3, 10000));
        // Position 2 is the third entry; the listener is called directly rather than through
        // setSelection.
        folders.getOnItemSelectedListener().onItemSelected(folders, null, 2, 0);
        ((MaterialDialog) move.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRunner.await(() -> topic.isFinishing() && has(list, android.R.id.text1, "Done"), 10000));
        // After the move the community list holds five rows.
        assertEquals(5, list.getAdapter().getItemCount());

        // Archiving asks for confirmation; the archived topic then leaves the list.
        confirm(tab(openTopic(list, "Safety"), 3).findViewById(R.id.archive_topic_wrapper));
        assertTrue(AppRunner.await(() -> !has(list, android.R.id.text1, "Safety"), 10000));

        BooksTest.row(list, android.R.id.text1, "Archive").performClick();
        RecyclerView archived = nextScreen().findViewById(R.id.list);
        confirm(BooksTest.row(archived, R.id.name, "Safety").findViewById(R.id.name_layout));
        // Unarchiving shows a second dialog after the first, so the current latest dialog is
        // passed to make the wait hold only for a newer one.
        confirmAfter(ShadowDialog.getLatestDialog());
        // After both confirmations the unarchived topic opens as its own screen.
        CommunityTopicDetailPagingActivity safety = (CommunityTopicDetailPagingActivity) nextScreen();
        assertTrue(AppRunner.await(() -> has(list, android.R.id.text1, "Safety"), 10000));

        assertTrue(AppRunner.await(() -> safety.findViewById(R.id.tab_picker).getVisibility() == View.VISIBLE, 10000));
        confirm(tab(safety, 3).findViewById(R.id.leave_topic_wrapper));
        assertTrue(AppRunner.await(() -> safety.isFinishing() && !has(list, android.R.id.text1, "Safety"), 10000));
    }

    @Test
    public void theOwnerHandsATopicToAnotherMemberAndLeavesIt() {
        RecyclerView list = topicList();
        CommunityTopicDetailPagingActivity topic = openTopic(list, "Field trips");
        // When the owner leaves, a screen opens to pick the member who takes the topic over.
        confirm(tab(topic, 3).findViewById(R.id.leave_topic_wrapper));
        Activity change = nextScreen();
        RecyclerView members = change.findViewById(R.id.list);
        // Two members are offered to take the topic over.
        assertTrue(AppRunner.await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2, 10000));
        // Picking a member also asks for confirmation before the handover screen closes.
        confirm(BooksTest.row(members, R.id.name, "Nia Newcomer"));
        assertTrue(change.isFinishing());
        // The handover's result is passed to the topic by hand, after which the topic closes and
        // leaves the list.
        shadowOf(topic).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(AppRunner.await(() -> topic.isFinishing() && !has(list, android.R.id.text1, "Field trips"), 10000));
    }

    @Test
    public void theAuthorInvitesASegmentToANewTopic() {
        // This test runs under the author's account.
        CommunityTopicInviteMemberPagingActivity invite = createTopic(topicList("author@example.com"), null, "Canoe day");
        ViewPager pager = invite.findViewById(R.id.container);
        pager.setCurrentItem(1);
        AppRunner.await(() -> false, 200);
        View tab = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ((Spinner) tab.findViewById(R.id.segment_spinner)).setSelection(1);
        tab.findViewById(R.id.next).performClick();
        // the segment screens cover the invite screen, which Android pauses
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(invite);
        RecyclerView segments = nextScreen().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> has(segments, R.id.name, "Engineers"), 10000));
        BooksTest.row(segments, R.id.name, "Engineers").findViewById(R.id.name_layout).performClick();
        Activity details = nextScreen();
        assertTrue(AppRunner.await(() -> SegmentsTest.shows(details, "Ada Lovelace"), 10000));
        details.findViewById(R.id.next).performClick();

        // Once the segment's details are confirmed, the invite screen comes back to the front.
        assertTrue(nextScreen() instanceof CommunityTopicInviteMemberPagingActivity);
        RecyclerView members = invitedMembers();
        // Inviting the segment gives the topic two members.
        assertEquals(2, members.getAdapter().getItemCount());
        BooksTest.row(members, R.id.name, "Ada Lovelace");
    }

    /** The item of the message's long-press menu (a support PopupMenu, shown in a popup window), null when hidden. */
    static MenuItem menuItem(int id) {
        // The popup's content is searched for its ListView, since the list may sit inside wrapper
        // views.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to MenuItem, which holds for the support popup menu's
            // list.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                return (MenuItem) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /** Taps an item of the message's long-press menu. */
    static void pick(int id) {
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // The item is tapped by position through performItemClick with a null view.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // A missing item fails the test with its id in the message.
        throw new AssertionError("no menu item " + id);
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search that returns the first ListView found and null when there is none. A
        // view that is not a ViewGroup ends the loop at once, because the condition checks the
        // type before each child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The next screen, past the error screens of the book's forum tab: a topic list refresh reloads it too, and the
     * stand-in has no forum topics yet.
     */
    private static Activity nextScreen() {
        Activity next = AppRunner.next(10000);
        // Recursion skips any number of error screens in a row, each wait taking up to 10 seconds.
        return next instanceof APIErrorActivity ? nextScreen() : next;
    }

    /** The next activity started, past the forum tab's error screens. */
    private static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when no activity is queued; an intent without a component is returned as it
        // is, not skipped.
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(APIErrorActivity.class.getName()) ? next() : next;
    }
}
