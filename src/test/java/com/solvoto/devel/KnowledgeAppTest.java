/*
 * Checks that the app object starts with an API client and that a user session written through the
 * Room DAO, whose id is then saved in shared preferences, comes back as LiveData when looked up by
 * that saved id.
 */
package com.solvoto.devel;

import android.arch.lifecycle.LiveData;

import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.singleton.KnowledgeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeAppTest {

    @Test
    public void appStartsAndKeepsTheUserSessionTheLauncherReads() throws InterruptedException {
        assertNotNull(KnowledgeApp.getApi());
        UserSession session = new UserSession();
        session.setSessionId("s-1");
        session.setSiteId(123);
        session.setUserId(7);
        session.setEmail("ann@example.com");
        session.setWebsocketUrl("ws://127.0.0.1/socket");
        // Room refuses the main thread, as the app's repositories know
        Thread writer = new Thread(() -> KnowledgeApp.getDatabase().userSessionDao().insert(session));
        // Joining the writer makes the insert finish before the query below, so the read cannot
        // run ahead of the write.
        writer.start();
        writer.join();
        SharedPrefsHelper.saveSessionId("s-1");

        // The query is keyed by the id read back from shared preferences, so the prefs round trip
        // is tested along with the DAO.
        LiveData<UserSession> stored = KnowledgeApp.getDatabase().userSessionDao().getUserSession(SharedPrefsHelper.getSessionId());
        UserSession[] read = new UserSession[1];
        // The one-slot array lets the lambda store a value while the local stays effectively
        // final. observeForever needs no lifecycle owner, and the LiveData emits only once it is
        // observed.
        stored.observeForever(s -> read[0] = s);
        // Polls for up to 10000 ms until the observer has received the stored row.
        AppRunner.await(() -> read[0] != null, 10000);
        assertEquals(7, read[0].getUserId());
        assertEquals("ann@example.com", read[0].getEmail());
    }
}
