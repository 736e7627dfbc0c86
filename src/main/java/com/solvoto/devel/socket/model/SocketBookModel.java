/*
 * Book-scoped socket message: sent with a book id for subscribe, unsubscribe and book alert
 * subscriptions, and received as book updates that may carry a live-stream configuration.
 */
package com.solvoto.devel.socket.model;

import com.solvoto.devel.model.book.LiveStreamConfigHashModel;

public class SocketBookModel extends SocketCommandModel {
    private int bookId;
    private LiveStreamConfigHashModel liveStreamConfig;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public LiveStreamConfigHashModel getLiveStreamConfig() {
        return liveStreamConfig;
    }

    public void setLiveStreamConfig(LiveStreamConfigHashModel liveStreamConfig) {
        this.liveStreamConfig = liveStreamConfig;
    }
}
