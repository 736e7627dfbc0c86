// Stand-in for the streaming SDK's Stream (not served by any registry): a stream on the in-process media server,
// which knows the streams being published by name; a stream is played only while one of that name is published.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.StreamStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stream {

    private static final Map<String, Stream> published = new HashMap<>();
    private static final List<Stream> playing = new ArrayList<>();

    private final Session session;
    private final String name;
    private StreamStatusEvent event;
    private boolean audioMuted;
    private boolean videoMuted;

    Stream(Session session, String name) {
        this.session = session;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void on(StreamStatusEvent event) {
        this.event = event;
    }

    /**
     * A later publisher of the same name takes the name over.
     */
    public void publish() {
        if (session.connected) {
            published.put(name, this);
            report(StreamStatus.PUBLISHING);
        } else {
            report(StreamStatus.FAILED);
        }
    }

    public void play() {
        if (session.connected && published.containsKey(name)) {
            playing.add(this);
            report(StreamStatus.PLAYING);
        } else {
            report(StreamStatus.FAILED);
        }
    }

    public void stop() {
        boolean publishing = published.get(name) == this;
        if (end()) {
            report(publishing ? StreamStatus.UNPUBLISHED : StreamStatus.STOPPED);
        }
    }

    /**
     * Takes the stream off the server; the players of a published stream are told it was
     * unpublished. Returns whether it was publishing or playing.
     */
    boolean end() {
        if (published.get(name) == this) {
            published.remove(name);
            for (Stream player : new ArrayList<>(playing)) {
                if (player.name.equals(name)) {
                    playing.remove(player);
                    player.report(StreamStatus.UNPUBLISHED);
                }
            }
            return true;
        }
        return playing.remove(this);
    }

    private void report(final StreamStatus status) {
        session.handler.post(() -> {
            if (event != null) {
                event.onStreamStatus(this, status);
            }
        });
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void muteAudio() {
        audioMuted = true;
    }

    public void unmuteAudio() {
        audioMuted = false;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void muteVideo() {
        videoMuted = true;
    }

    public void unmuteVideo() {
        videoMuted = false;
    }

    @Override
    public String toString() {
        return name;
    }
}
