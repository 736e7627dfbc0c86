/*
 * Bundles a call with its book id, and with a broadcast when built from a SocketBroadcastModel.
 * The second constructor takes the call, book id and host flag directly.
 */
package com.solvoto.devel.model.call;

import com.solvoto.devel.model.broadcast.BroadcastModel;
import com.solvoto.devel.socket.model.SocketBroadcastModel;

public class CallBroadcastModel {

    private int bookId;
    private BroadcastModel broadcast;
    private CallModel call;
    /**
     * Boxed so it can stay null: the socket constructor never sets it, so isHostUser() then
     * returns null, and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean isHostUser;

    public CallBroadcastModel(SocketBroadcastModel model) {
        this.bookId = model.getBookId();
        this.broadcast = model.getBroadcast();
        this.call = model.getCall();
    }

    /**
     * The primitive argument is autoboxed, so this path always leaves isHostUser non-null, while
     * broadcast stays null.
     */
    public CallBroadcastModel(CallModel call, int bookId, boolean isHostUser) {
        this.bookId = bookId;
        this.call = call;
        this.isHostUser = isHostUser;
    }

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

    public Boolean isHostUser() {
        return isHostUser;
    }

    public void setHostUser(Boolean hostUser) {
        isHostUser = hostUser;
    }
}
