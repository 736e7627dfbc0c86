/*
 * Server broadcast-updated message for a book. When call is non-null, the client passes the model
 * to the call service before posting it. Missing fields leave bookId zero and the objects null.
 */
package com.solvoto.devel.socket.model;

import com.solvoto.devel.model.broadcast.BroadcastModel;
import com.solvoto.devel.model.call.CallModel;

public class SocketBroadcastModel extends SocketCommandModel {

    private int bookId;
    private BroadcastModel broadcast;
    private CallModel call;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public BroadcastModel getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(BroadcastModel broadcast) {
        this.broadcast = broadcast;
    }

    public CallModel getCall() {
        return call;
    }

    public void setCall(CallModel call) {
        this.call = call;
    }
}
