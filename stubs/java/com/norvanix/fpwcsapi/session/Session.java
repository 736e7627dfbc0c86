// Stand-in for the streaming SDK's Session (not served by any registry): a connection to the in-process media
// server. Events reach the listener on the main thread, after the call that caused them, as a server's answer would.
package com.norvanix.fpwcsapi.session;

import android.os.Handler;
import android.os.Looper;

import com.norvanix.fpwcsapi.Norvanix;
import com.norvanix.fpwcsapi.bean.Connection;

import java.util.ArrayList;
import java.util.List;

public class Session {

    final Handler handler = new Handler(Looper.getMainLooper());
    private final SessionOptions sessionOptions;
    private final List<Stream> streams = new ArrayList<>();
    private SessionEvent event;
    private Connection connection;
    boolean connected;

    public Session(SessionOptions sessionOptions) {
        this.sessionOptions = sessionOptions;
    }

    public void on(SessionEvent event) {
        this.event = event;
    }

    public SessionOptions getSessionOptions() {
        return sessionOptions;
    }

    public void connect(final Connection connection) {
        if (connected) {
            return;
        }
        this.connection = connection;
        connected = true;
        handler.post(() -> {
            // A session disconnected before the answer came reports only its disconnection.
            if (connected && event != null) {
                event.onConnected(connection);
            }
        });
    }

    /**
     * Ends the session's streams on the server (their players are told) and reports the
     * disconnection; a second call does nothing.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        for (Stream stream : streams) {
            stream.end();
        }
        streams.clear();
        Norvanix.getSessions().remove(this);
        handler.post(() -> {
            if (event != null) {
                event.onDisconnection(connection);
            }
        });
    }

    public Stream createStream(StreamOptions options) {
        Stream stream = new Stream(this, options.name);
        streams.add(stream);
        return stream;
    }

    @Override
    public String toString() {
        return "Session{" + sessionOptions.url + (connected ? ", connected" : "") + ", streams=" + streams + "}";
    }
}
