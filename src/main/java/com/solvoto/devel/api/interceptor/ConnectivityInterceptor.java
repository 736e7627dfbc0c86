/*
 * An OkHttp interceptor that checks connectivity through NetworkUtils before each call and throws
 * NoConnectivityException when offline, so the request never reaches the network.
 */
package com.solvoto.devel.api.interceptor;

import android.content.Context;

import com.solvoto.devel.api.exception.NoConnectivityException;
import com.solvoto.devel.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request with NoConnectivityException, before anything is sent, when the device is
 * offline.
 */
public class ConnectivityInterceptor implements Interceptor {

    private final Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The exception is an IOException, so it fails the call the same way a network error
        // would.
        if (!NetworkUtils.isOnline(context)) {
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }
}
