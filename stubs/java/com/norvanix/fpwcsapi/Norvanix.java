// Stand-in for the streaming SDK's entry point (not served by any registry): sessions talk to an in-process media
// server kept by session.Session and session.Stream, with no network.
package com.norvanix.fpwcsapi;

import android.content.Context;

import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionOptions;

import java.util.ArrayList;
import java.util.List;

public class Norvanix {

    private static final List<Session> sessions = new ArrayList<>();

    /**
     * The in-process server needs nothing from the context.
     */
    public static void init(Context context) {
    }

    public static Session createSession(SessionOptions options) {
        Session session = new Session(options);
        sessions.add(session);
        return session;
    }

    /**
     * The sessions created and not yet disconnected.
     */
    public static List<Session> getSessions() {
        return sessions;
    }
}
