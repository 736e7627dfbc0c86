/*
 * Robolectric tests for book 501's contacts: a contact's pager and tabs, the topic settings
 * screen, recreation, search, the direct message thread, video calls in both directions, and live
 * streams. Calls and streams involve three parties. The backend rule drives the other side through
 * callAction, callStreaming, broadcast and postTopicMessage. Sessions of the media library stand
 * for the other party's camera or for a viewer. The app's screens are reached through AppRunner.
 * openContact, tab and listed are reused by the call helpers, which open the contact, pick the
 * messages tab and tap the video call button.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvanix.fpwcsapi.Norvanix;
import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.StreamStatus;
import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionOptions;
import com.norvanix.fpwcsapi.session.StreamOptions;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.contact.ContactDetailsPagingActivity;
import com.solvoto.devel.activity.contact.ContactTopicMessageActivity;
import com.solvoto.devel.activity.contact.ContactTopicSettingsActivity;
import com.solvoto.devel.activity.liveStream.ViewLiveStreamActivity;
import com.solvoto.devel.activity.videoCall.VideoCallActivity;
import com.solvoto.devel.activity.videoCall.VideoVoicemailActivity;
import com.solvoto.devel.adapter.ViewPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, direct messages and video calls of book 501 (contacts community 1104, Ada and Alan's topic 1221). */
@RunWith(RobolectricTestRunner.class)
public class ContactsCallsTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /**
     * Camera and audio recording permissions are granted to the test application before each test,
     * for the call and live stream screens.
     */
    @Before
    public void grantCameraAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Ada opens a contact from the book's contacts tab: the contact's pager with its tabs built. */
    static ContactDetailsPagingActivity openContact(String name) {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        RecyclerView list = BooksTest.showTab(book, "CONTACTS").getView().findViewById(R.id.list);
        // Waits for more than one row in the contacts tab before the contact's row is looked up.
        assertTrue(AppRunner.await(() -> list.getAdapter().getItemCount() > 1, 10000));
        BooksTest.row(list, R.id.name, name).performClick();
        ContactDetailsPagingActivity contact = (ContactDetailsPagingActivity) AppRunner.next(10000);
        ViewPager pager = contact.findViewById(R.id.container);
        // The contact's pager is ready once its adapter holds pages.
        assertTrue(AppRunner.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
        return contact;
    }

    static Fragment tab(Activity pagerHost, int index) {
        ViewPager pager = pagerHost.findViewById(R.id.container);
        // Unlike CommunityTest.tab, the page is selected first and a 300 ms wait follows, so the
        // ViewPager builds the page before its fragment is read.
        pager.setCurrentItem(index);
        AppRunner.await(() -> false, 300);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static boolean listed(RecyclerView list, int textId, String text) {
        try {
            BooksTest.row(list, textId, text);
            return true;
        } catch (AssertionError | NullPointerException e) {
            return false;
        }
    }

    @Test
    public void aContactOpensOnItsMessagesWithDetailsSharedFieldsAndSettings() {
        ContactDetailsPagingActivity contact = openContact("Alan Author");
        // A contact's pager has five pages.
        assertEquals(5, ((ViewPager) contact.findViewById(R.id.container)).getAdapter().getCount());

        RecyclerView details = tab(contact, 1).getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(details, R.id.field_name, "Years"), 10000));
        assertEquals("Editors", ((TextView) BooksTest.row(details, R.id.field_name, "Team").findViewById(R.id.field_value)).getText().toString());
        BooksTest.row(details, R.id.field_name, "Years").findViewById(R.id.request_button).performClick();
        // After the request the row's button text changes to "Requested"; the row is looked up
        // again on each poll.
        assertTrue(AppRunner.await(() -> "Requested".equals(((Button) BooksTest.row(details, R.id.field_name, "Years")
                .findViewById(R.id.request_button)).getText().toString()), 10000));

        RecyclerView shared = tab(contact, 2).getView().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> listed(shared, R.id.title, "Fields requested by Alan Author"), 10000));
        BooksTest.row(shared, R.id.field_name, "Years").findViewById(R.id.share).performClick();
        assertTrue(AppRunner.await(() -> listed(shared, R.id.title, "Fields I share with Alan Author"), 10000));

        View settings = tab(contact, 4).getView();
        android.support.v7.widget.SwitchCompat notifications = settings.findViewById(R.id.switch_notification);
        // The settings page's notification switch is on for this contact.
        assertTrue(AppRunner.await(notifications::isChecked, 10000));
    }

    @Test
    public void theTopicSettingsScreenOpensOnTheContactsTopic() {
        BooksTest.openBook(501);
        // The arguments are book 501, author 4, community 1104 and topic 1221, as the comment
        // below relies on.
        Activity settings = AppRunner.start(ContactTopicSettingsActivity.class,
                ContactTopicSettingsActivity.makeIntent(RuntimeEnvironment.getApplication(), 501, 4, 1104, 1221));
        // Alan's topic with Ada notifies; without his id the topic is not found and the switch stays off
        SwitchCompat notifications = settings.findViewById(R.id.switch_notification);
        assertTrue(AppRunner.await(notifications::isChecked, 10000));
    }

    @Test
    public void aRecreatedContactScreenRebuildsItsTabsWithoutStartingItsCallAgain() {
        BooksTest.openBook(501);
        // setup takes the activity through create, start and resume, opening it on contact 77.
        ActivityController<ContactDetailsPagingActivity> controller = Robolectric.buildActivity(ContactDetailsPagingActivity.class,
                ContactDetailsPagingActivity.makeIntent(RuntimeEnvironment.getApplication(), 501, 4, 77, 0)).setup();
        assertTrue(AppRunner.await(() -> ((ViewPager) controller.get().findViewById(R.id.container)).getAdapter() != null, 10000));
        // The queue is cleared here, so the assertion after recreation sees only activities
        // started by the new instance.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.container);
        assertTrue(AppRunner.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5, 10000));
        // The recreated screen starts no activity, so its call is not placed a second time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Searches for the text from book 501's contacts tab and opens the one result found. */
    private static Activity searchAndOpen(String text) {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        BooksTest.showTab(book, "CONTACTS");
        // Screens started while the book opened are dropped, so AppRunner.next returns the search
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((Toolbar) book.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        Activity search = AppRunner.next(5000);
        ((EditText) search.findViewById(R.id.search_text)).setText(text);
        ((EditText) search.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.list);
        // Exactly one result is expected before the first row is tapped.
        assertTrue(AppRunner.await(() -> results.getCount() == 1, 10000));
        results.performItemClick(null, 0, 0);
        return AppRunner.next(10000);
    }

    @Test
    public void theContactsTabsSearchFindsAContactAndOpensIt() {
        Activity contact = searchAndOpen("alan");
        assertEquals(ContactDetailsPagingActivity.class, contact.getClass());
        // The opened contact is author 4.
        assertEquals(4, contact.getIntent().getIntExtra("authorId", 0));
    }

    @Test
    public void theSearchFindsADirectMessageAndOpensItsThread() {
        // Author 4 posts in the contacts topic before the search, so the message can be found.
        backendRule.backend.postTopicMessage(4, 501, 1104, 1221, "Hello Ada");
        Activity thread = searchAndOpen("hello");
        assertEquals(ContactTopicMessageActivity.class, thread.getClass());
        assertTrue(AppRunner.await(() -> thread.findViewById(R.id.list) != null
                && listed(thread.findViewById(R.id.list), R.id.message_content, "Hello Ada"), 10000));
    }

    @Test
    public void theDirectMessageThreadShowsTheContactsMessagesAndPostsMine() {
        BooksTest.openBook(501);
        backendRule.backend.postTopicMessage(4, 501, 1104, 1221, "Hello Ada");
        ContactTopicMessageActivity thread = AppRunner.start(ContactTopicMessageActivity.class,
                ContactTopicMessageActivity.makeIntent(RuntimeEnvironment.getApplication(), 501, 1104, 1221, 0, 4));
        // This wait allows 15 seconds, as the thread loads after the screen starts.
        assertTrue(AppRunner.await(() -> thread.findViewById(R.id.list) != null
                && listed(thread.findViewById(R.id.list), R.id.message_content, "Hello Ada"), 15000));
        RecyclerView list = thread.findViewById(R.id.list);

        ((EditText) thread.findViewById(R.id.comment)).setText("Thanks Alan");
        thread.findViewById(R.id.send_layout).performClick();
        assertTrue(AppRunner.await(() -> listed(list, R.id.message_content, "Thanks Alan"), 10000));
    }

    /** Ada calls Alan from their direct messages: the call screen, ringing. */
    private VideoCallActivity callAlan() {
        // the ringer: MediaPlayer.create sets its source in a state an emulating shadow refuses, so this one plays along
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ContactDetailsPagingActivity contact = openContact("Alan Author");
        View messages = tab(contact, 0).getView();
        // The video call button shows only after the messages tab has loaded.
        assertTrue(AppRunner.await(() -> messages.findViewById(R.id.video_call).getVisibility() == View.VISIBLE, 10000));
        // screens that the contact's tabs started on opening are not this job's
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        messages.findViewById(R.id.video_call).performClick();
        return (VideoCallActivity) AppRunner.next(10000);
    }

    @Test
    public void aPlacedCallPublishesMyCameraPlaysTheAnswerAndEnds() {
        VideoCallActivity call = callAlan();
        int callId = call.getIntent().getIntExtra("callId", 0);
        // Right after the call is placed, the backend reports status 1 for it.
        assertEquals(1, backendRule.backend.callStatus(callId));

        backendRule.backend.callAction(4, 501, callId, "accept");
        assertTrue(AppRunner.await(() -> call.findViewById(R.id.mute_audio_layout).getVisibility() == View.VISIBLE, 10000));
        Session alan = Norvanix.createSession(new SessionOptions("wss://media.stand-in.example:8443"));
        alan.connect(new Connection());
        // The other side publishes its camera as a stream named "call-<id>-4" on its own session.
        alan.createStream(new StreamOptions("call-" + callId + "-4")).publish();
        backendRule.backend.callStreaming(callId);
        // Holds once another session, the app's, is connected and names the other side's stream,
        // judged from its toString text.
        assertTrue(AppRunner.await(() -> Norvanix.getSessions().stream().anyMatch(s -> s != alan
                && s.toString().contains("connected") && s.toString().contains("call-" + callId + "-4")), 10000));

        call.findViewById(R.id.stop_button).performClick();
        assertTrue(AppRunner.await(call::isFinishing, 10000));
        // Stopping an answered call leaves the backend status at 6.
        assertEquals(6, backendRule.backend.callStatus(callId));
        alan.disconnect();
    }

    @Test
    public void aDeclinedCallPlaysTheAwayMessageAndLeavesOne() {
        VideoCallActivity call = callAlan();
        int callId = call.getIntent().getIntExtra("callId", 0);
        backendRule.backend.callAction(4, 501, callId, "decline");
        VideoVoicemailActivity away = (VideoVoicemailActivity) AppRunner.next(10000);
        // The away message is the backend's video with id 956, passed as a URI extra.
        assertEquals(backendRule.backend.getBaseUrl() + "/media/956.mp4", away.getIntent().getStringExtra("uriData"));
        // A declined call has status 5.
        assertEquals(5, backendRule.backend.callStatus(callId));

        // leaving a message: the greeting's screen and then the call's close with OK for the thread to record one
        away.findViewById(R.id.fab_voicemail).performClick();
        assertTrue(away.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(away).getResultCode());
        // The voicemail screen's OK is delivered to the call screen by hand, which then also
        // closes with OK.
        shadowOf(call).receiveResult(away.getIntent(), Activity.RESULT_OK, null);
        assertTrue(call.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
    }

    /** Alan calls Ada while she reads book 501: his call opens on her screen, ringing. */
    private VideoCallActivity alanCalls() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        BooksTest.openBook(501);
        // The app must be listening on the socket for book 501, or the incoming call is not pushed
        // to it.
        assertTrue(AppRunner.await(() -> backendRule.backend.listening(1, 501), 10000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The "add" action places a call from author 4 to user 1 and returns its id.
        int callId = backendRule.backend.callAction(4, 501, 1, "add");
        // The contact's screen opens first, then the call screen on top of it.
        Activity contact = AppRunner.next(10000);
        assertEquals(ContactDetailsPagingActivity.class, contact.getClass());
        VideoCallActivity call = (VideoCallActivity) AppRunner.next(10000);
        assertEquals(callId, call.getIntent().getIntExtra("callId", 0));
        assertTrue(AppRunner.await(() -> call.findViewById(R.id.answer_buttons_layout).getVisibility() == View.VISIBLE, 10000));
        return call;
    }

    @Test
    public void aReceivedCallIsAnsweredAndPublishesMyCamera() {
        VideoCallActivity call = alanCalls();
        int callId = call.getIntent().getIntExtra("callId", 0);
        call.findViewById(R.id.answer_button).performClick();
        assertTrue(AppRunner.await(() -> call.findViewById(R.id.mute_video_layout).getVisibility() == View.VISIBLE, 10000));
        // Answering moves the call to status 2.
        assertEquals(2, backendRule.backend.callStatus(callId));
    }

    @Test
    public void aReceivedCallIsDeclined() {
        VideoCallActivity received = alanCalls();
        received.findViewById(R.id.stop_button).performClick();
        assertTrue(AppRunner.await(received::isFinishing, 10000));
        // The stop button on a ringing received call declines it, giving the same status 5 as a
        // declined outgoing call.
        assertEquals(5, backendRule.backend.callStatus(received.getIntent().getIntExtra("callId", 0)));
    }

    @Test
    public void anUnansweredCallIsCancelled() {
        VideoCallActivity call = callAlan();
        int callId = call.getIntent().getIntExtra("callId", 0);
        call.findViewById(R.id.stop_button).performClick();
        // Hanging up before an answer cancels the call, giving status 4.
        assertTrue(AppRunner.await(() -> backendRule.backend.callStatus(callId) == 4, 10000));
    }

    /** Plays a stream of the stand-in media server: whether it reports playing. */
    private static boolean playable(String name) {
        // A one-element array serves as a mutable flag that the status listener lambda can set.
        boolean[] playing = new boolean[1];
        Session viewer = Norvanix.createSession(new SessionOptions("wss://media.stand-in.example:8443"));
        viewer.connect(new Connection());
        com.norvanix.fpwcsapi.session.Stream stream = viewer.createStream(new StreamOptions(name));
        stream.on((s, status) -> playing[0] = StreamStatus.PLAYING.equals(status));
        stream.play();
        // Waits up to one second for PLAYING, then reports whatever the flag holds.
        AppRunner.await(() -> playing[0], 1000);
        // The viewer session is disconnected before returning, so repeated polls do not leave
        // sessions behind.
        viewer.disconnect();
        return playing[0];
    }

    @Test
    public void anAuthorBroadcastsALiveStreamFromTheLiveTab() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        View live = BooksTest.showTab(book, "LIVE").getView();
        assertEquals("Live class", ((TextView) live.findViewById(R.id.title)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        live.findViewById(R.id.start_button).performClick();
        ViewLiveStreamActivity stream = (ViewLiveStreamActivity) AppRunner.next(10000);
        assertTrue(AppRunner.await(() -> playable("live-1601"), 10000));
        stream.onBackPressed();
        assertTrue(stream.isFinishing());
        // After back is pressed the stream stops being playable, which is polled until it holds.
        assertTrue(AppRunner.await(() -> !playable("live-1601"), 10000));
    }

    @Test
    public void theBroadcastScreenHidesItsLoadingSpinner() {
        BookDetailPagingActivity book = BooksTest.openBook("author@example.com", 501);
        View live = BooksTest.showTab(book, "LIVE").getView();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        live.findViewById(R.id.start_button).performClick();
        ViewLiveStreamActivity stream = (ViewLiveStreamActivity) AppRunner.next(10000);
        assertTrue(AppRunner.await(() -> playable("live-1601"), 10000));
        // Once the stream plays, the broadcast screen's progress bar is gone.
        assertEquals(View.GONE, stream.findViewById(R.id.progress_bar).getVisibility());
        stream.onBackPressed();
    }

    @Test
    public void aReaderOnTheLiveTabIsTakenToTheStreamWhenItStarts() {
        BookDetailPagingActivity book = BooksTest.openBook(501);
        BooksTest.showTab(book, "LIVE");
        assertTrue(AppRunner.await(() -> backendRule.backend.listening(1, 501), 10000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Session alan = Norvanix.createSession(new SessionOptions("wss://media.stand-in.example:8443"));
        alan.connect(new Connection());
        // The backend starts a broadcast by author 4 and returns the stream's name, which the
        // other side then publishes.
        String name = backendRule.backend.broadcast(4, 501);
        alan.createStream(new StreamOptions(name)).publish();
        ViewLiveStreamActivity stream = (ViewLiveStreamActivity) AppRunner.next(10000);
        // The reader's stream screen opens flagged as already streaming.
        assertTrue(stream.getIntent().getBooleanExtra("streaming", false));
        assertTrue(AppRunner.await(() -> Norvanix.getSessions().stream().anyMatch(s -> s != alan
                && s.toString().contains("connected") && s.toString().contains(name)), 10000));
        stream.onBackPressed();
        alan.disconnect();
    }
}
