/*
 * Mutable holder for one broadcast: an id, a book id, a type, a viewer count, a list of streams
 * and one stream singled out as the target. It has only a no-argument constructor and a getter and
 * setter per field. Nothing here checks any value or keeps targetStream inside streams.
 */
package com.solvoto.devel.model.broadcast;

import java.util.ArrayList;

public class BroadcastModel {

    private int bookId;
    private int id;
    /**
     * Null until setStreams is called; the getter returns this same list, so edits made through it
     * change this model.
     */
    private ArrayList<BroadcastStreamModel> streams;
    private BroadcastStreamModel targetStream;
    private BroadcastTypeEnum typeId;
    private int uniqueViewerCount;

    public BroadcastModel() {}

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<BroadcastStreamModel> getStreams() {
        return streams;
    }

    public void setStreams(ArrayList<BroadcastStreamModel> streams) {
        this.streams = streams;
    }

    public BroadcastStreamModel getTargetStream() {
        return targetStream;
    }

    public void setTargetStream(BroadcastStreamModel targetStream) {
        this.targetStream = targetStream;
    }

    public BroadcastTypeEnum getTypeId() {
        return typeId;
    }

    public void setTypeId(BroadcastTypeEnum typeId) {
        this.typeId = typeId;
    }

    public int getUniqueViewerCount() {
        return uniqueViewerCount;
    }

    public void setUniqueViewerCount(int uniqueViewerCount) {
        this.uniqueViewerCount = uniqueViewerCount;
    }
}
