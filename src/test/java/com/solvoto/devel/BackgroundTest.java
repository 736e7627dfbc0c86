/*
 * Drives the app's background parts end to end under Robolectric against the BackendRule backend.
 * Every test except the purchases one first logs in through the real launcher and login screens.
 * It then starts a service, sends a broadcast or posts a socket event, and waits until the effect
 * appears in a shadowed system service or in the backend's per-session state. That state is read
 * by the stored session id and shows what the app sent: the push token, pings and location. The
 * purchases test talks only to the local content provider.
 */
package com.solvoto.devel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.solvoto.devel.activity.book.BookDetailPagingActivity;
import com.solvoto.devel.activity.deeplink.DeepLinkingActivity;
import com.solvoto.devel.activity.forum.ForumTopicDetailPagingActivity;
import com.solvoto.devel.activity.home.HomePagingActivity;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.contentProviders.PurchasesContract.Purchases;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.notifications.GcmInstanceIdListenerService;
import com.solvoto.devel.notifications.GcmMessageListenerService;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.socket.model.SocketCommand;
import com.solvoto.devel.socket.model.SocketCommunityModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts that run beside the screens: push registration and messages, live updates, location, purchases. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /**
     * This is Robolectric's application for the test. Services are started on it, and system
     * services and shared preferences are taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The login screen is kept so the token test can unregister it from EventBus after home has
     * replaced it.
     */
    private Activity login;

    /** Logs Ada in from the app's start; returns home. */
    private Activity logIn() {
        // Marking the EULA accepted lets the launcher's path reach the login screen. The activity
        // AppRunner.follow settles on is then used as the login screen and its fields are filled
        // in.
        SharedPrefsHelper.setAcceptedEula(true);
        login = AppRunner.follow(AppRunner.start(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), 5000);
        ((EditText) login.findViewById(R.id.email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.log_in).performClick();
        // Logging in goes to the backend, so the next activity is awaited for up to 10 s; it must
        // be HomePagingActivity.
        Activity home = AppRunner.next(10000);
        assertEquals(HomePagingActivity.class, home.getClass());
        return home;
    }

    /**
     * Reads the token the backend stored for the current session. It therefore reflects what the
     * app last sent, not what the app holds locally.
     */
    private String sentToken() {
        return backendRule.backend.sessionState(SharedPrefsHelper.getSessionId()).get("deviceMessagingToken").getAsString();
    }

    @Test
    public void theLogInSendsThePushTokenAndARefreshedTokenIsSentAgain() {
        logIn();
        // The token sent at login must equal the one InstanceID hands out for the same sender id
        // and "GCM" scope.
        assertEquals(InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null), sentToken());

        // the log-in screen is gone (Android destroys it once home replaces it); the token is rotated
        EventBus.getDefault().unregister(login);
        // Clearing the InstanceID preferences drops the cached token, so the next getToken yields
        // a different one. Starting the instance-id listener service then has the app handle the
        // refresh.
        app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
        app.startService(new Intent(app, GcmInstanceIdListenerService.class));
        String rotated = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        // The new token is sent in the background, so the backend is polled for up to 5 s until it
        // holds the rotated value.
        assertTrue(AppRunner.await(() -> rotated.equals(sentToken()), 5000));
    }

    /** A push message for Ada in book 501, as Play services deliver it. */
    private Intent push() {
        // The action and target class make startService hand the intent to the app's message
        // listener, in the shape Play services use. Site 123, book 501 and user 1 name the
        // recipient; each test adds the message type and its own fields.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmMessageListenerService.class)
                .putExtra("siteId", "123").putExtra("appId", "501").putExtra("userId", "1");
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsScreenWithItsBackStack() throws Exception {
        logIn();
        // This message is about topic 71 in community 61. The notification is expected under tag
        // "community-topic" with the topic id 71 as its id, with the message body as its text.
        app.startService(push().putExtra("messageType", "community_message").putExtra("communityTypeId", "1")
                .putExtra("communityId", "61").putExtra("communityTopicId", "71")
                .putExtra("title", "Forum").putExtra("body", "Grace replied to your topic."));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for exactly one notification also shows that the message was not shown twice.
        assertTrue(AppRunner.await(() -> shadowOf(notifications).size() == 1, 5000));
        Notification shown = shadowOf(notifications).getNotification("community-topic", 71);
        assertEquals("Grace replied to your topic.", shadowOf(shown).getContentText().toString());

        // The pending intent carries a whole back stack: home, then the book, then topic 71, with
        // the deep-link screen on top. Backing out of the topic therefore walks through the book
        // to home.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(HomePagingActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(BookDetailPagingActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(ForumTopicDetailPagingActivity.class.getName(), stack[2].getComponent().getClassName());
        assertEquals(71, stack[2].getIntExtra("communityTopicId", 0));
        assertEquals(DeepLinkingActivity.class.getName(), stack[3].getComponent().getClassName());

        // the tap, with the app's process gone: Android creates the stack's top screen (the rest when revealed), which
        // takes the notification's session and reveals the topic
        SessionManager.getInstance().setSession(null);
        // The session was cleared just before, so sending the intent acts as a tap with no
        // logged-in state. Robolectric records the started activity rather than creating it.
        shown.contentIntent.send();
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkingActivity.class.getName(), top.getComponent().getClassName());
        // The recorded top intent is started by hand. The deep-link screen must finish on its own
        // within 5 s.
        Activity deepLink = AppRunner.start(DeepLinkingActivity.class, top);
        assertTrue(AppRunner.await(deepLink::isFinishing, 5000));
        // User id 1 matches the userId extra of push(), so the session was restored from the
        // notification's data.
        assertEquals(1, SessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void aCallNoLongerPendingRemovesItsNotification() {
        logIn();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Call 5 with status 1 shows a notification tagged "call" with id 5. The same call id sent
        // again with status 6 must remove it, as the test name describes.
        app.startService(push().putExtra("messageType", "call_updated").putExtra("callId", "5").putExtra("callStatusId", "1")
                .putExtra("title", "Call").putExtra("body", "Grace is calling."));
        assertTrue(AppRunner.await(() -> shadowOf(notifications).getNotification("call", 5) != null, 5000));
        // The second message carries no title or body; only the status change for call 5 matters
        // for removal.
        app.startService(push().putExtra("messageType", "call_updated").putExtra("callId", "5").putExtra("callStatusId", "6"));
        assertTrue(AppRunner.await(() -> shadowOf(notifications).getNotification("call", 5) == null, 5000));
    }

    /**
     * Reads the unread badge on the messages action of Home's toolbar. It returns null rather than
     * throwing while the menu is not built yet, so it can be polled inside await.
     */
    private static String unseenMessages(Activity home) {
        MenuItem messages = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.messages);
        // null until Home's menu is built
        return messages == null ? null : ((TextView) messages.getActionView().findViewById(R.id.unread_count)).getText().toString();
    }

    @Test
    public void homeShowsTheUnseenCountsTheSocketSendsAndItsUpdatesWhenAMemberPostsInABooksTopic() {

        Activity home = logIn();
        // The first count, 1, must appear after login without any screen action, which the test
        // name credits to the socket.
        assertTrue(AppRunner.await(() -> "1".equals(unseenMessages(home)), 5000));
        // Advancing the main looper by 30 s runs the client's delayed work. The backend then
        // records a ping as lastPing for the session.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // each wait idles the looper too, so a socket that connects late still pings
        assertTrue(AppRunner.await(() -> backendRule.backend.sessionState(SharedPrefsHelper.getSessionId()).has("lastPing"), 10000));

        // The post below is for book 501, so the client subscribes to that book first.
        WebSocketClient.getInstance().subscribeToBook(501); // as the book's screens do
        // The condition never holds, so this only spends 500 ms of waiting.
        AppRunner.await(() -> false, 500); // lets the subscription reach the server
        // The member with id 2 posts in book 501, community 61, topic 71. The badge must go from 1
        // to 2, and the socket client must cache a TOPIC_UPDATED command for topic 71.
        backendRule.backend.postTopicMessage(2, 501, 61, 71, "Has anyone finished the first lesson?");
        assertTrue(AppRunner.await(() -> "2".equals(unseenMessages(home)), 5000));
        SocketCommunityModel topic = (SocketCommunityModel) WebSocketClient.getInstance().getLatestCachedCommand(SocketCommand.TOPIC_UPDATED);
        assertEquals(71, topic.getTopicId());
    }

    @Test
    public void afterBootTheDeviceLocationIsSentWhileTheUserSharesItForABook() {
        logIn();
        // Permission, an enabled GPS provider and a last known fix are all set before boot, so the
        // location sent is this fixed one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The boot broadcast is limited to the app's own package. The app must then send the last
        // known location, which the backend keeps under "location" for the session.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertTrue(AppRunner.await(() -> backendRule.backend.sessionState(SharedPrefsHelper.getSessionId()).has("location"), 5000));
        JsonObject sent = backendRule.backend.sessionState(SharedPrefsHelper.getSessionId()).getAsJsonObject("location");
        // The coordinates are compared in their string form, so 51.5 and -0.12 must arrive
        // exactly, with no extra digits.
        assertEquals("51.5", sent.get("latitude").getAsString());
        assertEquals("-0.12", sent.get("longitude").getAsString());
    }

    @Test
    public void thePurchasesProviderStoresAndReturnsPurchaseRows() {
        // No login is needed here because only the local provider is used. The row is an in-app
        // purchase with SKU book_503, purchase state 0 and the app's own package name.
        ContentValues purchase = new ContentValues();
        purchase.put(Purchases.COLUMN_NAME_ITEM_TYPE, "inapp");
        purchase.put(Purchases.COLUMN_NAME_ORDER_ID, "order-1");
        purchase.put(Purchases.COLUMN_NAME_PACKAGE_NAME, app.getPackageName());
        purchase.put(Purchases.COLUMN_NAME_SKU, "book_503");
        purchase.put(Purchases.COLUMN_NAME_PURCHASE_TIME, 1700000000000L);
        purchase.put(Purchases.COLUMN_NAME_PURCHASE_STATE, 0);
        ContentResolver resolver = app.getContentResolver();
        // insert returns the new row's URI. That single row is queried back first, and then the
        // whole table is queried.
        Uri row = resolver.insert(Purchases.CONTENT_URI, purchase);
        try (Cursor cursor = resolver.query(row, Purchases.PROJECTION_ALL, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("book_503", cursor.getString(cursor.getColumnIndex(Purchases.COLUMN_NAME_SKU)));
        }
        try (Cursor all = resolver.query(Purchases.CONTENT_URI, Purchases.PROJECTION_ALL, null, null, null)) {
            // One row in all confirms the insert added no duplicate and that no other row was
            // there.
            assertEquals(1, all.getCount());
        }
    }
}
