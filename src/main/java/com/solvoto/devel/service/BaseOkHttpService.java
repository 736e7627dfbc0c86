package com.solvoto.devel.service;

import android.content.Context;

import okhttp3.Call;

/**
 * Base of the V3 services: the shared client and callback wrapping of OkHttpService, plus
 * cancelling requests by their tag.
 */
public abstract class BaseOkHttpService extends OkHttpService {

    public BaseOkHttpService(Context context) {
        super(context);
    }

    /**
     * Cancels every queued or running call whose request carries the given tag. Their callbacks
     * then see a failure with the call marked cancelled.
     */
    public void cancel(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
