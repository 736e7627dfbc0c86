/*
 * An OkHttp interceptor that logs each call's method and URL before it proceeds, then logs the
 * response code, the URL again and the elapsed time in milliseconds.
 */
package com.solvoto.devel.api.interceptor;

import com.solvoto.devel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, then its response code and how long it took.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String LOG_TAG = LoggingInterceptor.class.getName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Uses nanoTime, a monotonic clock, so changes to the wall clock cannot skew the measured
        // time.
        long start = System.nanoTime();
        LogUtils.d(LOG_TAG, "--> " + request.method() + " " + request.url());

        Response response = chain.proceed(request);

        // Integer division truncates, so 2,500,000 ns logs as 2 ms and anything under 1 ms logs as
        // 0.
        long tookMs = (System.nanoTime() - start) / 1000000;
        LogUtils.d(LOG_TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + " ms)");
        return response;
    }
}
