/*
 * Builds one OkHttp client per service instance, with fixed timeouts and a chain of interceptors,
 * for subclasses to send requests through. The inner SimpleCallback wraps a caller's callback. On
 * failure it acts on the error type and then forwards the failure. On response it passes only a
 * few status codes on, and turns the rest into failures or handles them itself.
 */
package com.solvoto.devel.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.error.APIErrorActivity;
import com.solvoto.devel.activity.startup.LoginPasswordActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.api.exception.APIErrorException;
import com.solvoto.devel.api.exception.InvalidSessionException;
import com.solvoto.devel.api.exception.NoConnectivityException;
import com.solvoto.devel.api.interceptor.ConnectivityInterceptor;
import com.solvoto.devel.api.interceptor.LoggingInterceptor;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.events.NoConnectivityEvent;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.network.interceptor.BackendUrlInterceptor;
import com.solvoto.devel.network.interceptor.ResponseInterceptor;
import com.solvoto.devel.utils.AppExecutors;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.NetworkUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class OkHttpService {

    protected final String LOG_TAG = OkHttpService.class.getName();

    protected final OkHttpClient client;

    /**
     * Used by SimpleCallback to start activities and show toasts; the deprecated-endpoint branch
     * casts it to AppCompatActivity.
     */
    protected final Context context;

    private final int UNKNOWN_HOST_CODE = 900;

    private final int ENDPOINT_DEPRECATED_CODE = 404;


    public OkHttpService(Context context) {
        this.context = context;


        // Interceptors run in the order they are added, so connectivity is checked first, and
        // logging, added last, sees the request after the other three have acted on it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new ConnectivityInterceptor(context))
                .addInterceptor(new BackendUrlInterceptor())
                .addInterceptor(new ResponseInterceptor());

        LogUtils.d(LOG_TAG, "Log HTTP Requests enabled");
        builder.addInterceptor(new LoggingInterceptor());

        this.client = builder.build();
    }


    public class SimpleCallback implements Callback {

        private Callback callback;


        public SimpleCallback(final Callback callback) {
            this.callback = callback;
        }


        /**
         * OkHttp calls this off the main thread, which is why the connectivity event is handed to
         * the main-thread executor.
         */
        @Override
        public void onFailure(final Call call, final IOException error) {
            if (error instanceof NoConnectivityException) {
                AppExecutors.getInstance()
                        .mainThread()
                        .execute(() -> EventBus.getDefault().post(new NoConnectivityEvent()));
                Timber.e(error.getMessage());
            }
            else if (error instanceof APIErrorException) {
                APIErrorException e = (APIErrorException) error;

                if (e != null) {
                    Log.w(OkHttpService.class.getSimpleName(), e.toString());
                }

                APIErrorActivity.launch(context, ((APIErrorException) error).getError());
            }
            else if (error instanceof InvalidSessionException) {
                // A null session or an empty email falls through to the site login screen.
                UserSession session = SessionManager.getInstance().getSession();
                if (!TextUtils.isEmpty("")) {
                    NetworkUtils.processReloginForStandaloneApp();
                }
                else if (session != null && !TextUtils.isEmpty(session.getEmail())) {
                    // The account is known: its password alone signs it in again, over the open screens.
                    context.startActivity(LoginPasswordActivity.makeIntent(context, session.getSiteId(), session.getEmail())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                else {
                    LoginSiteActivity.launch(context);
                }
            }
            else if (!call.isCanceled()) {
                Timber.d("onFailure called: " + error.getMessage());
            }
            else {
                Timber.d("onFailure called but request was cancelled");
            }

            // Every branch reaches this line, so the wrapped callback always gets the failure
            // after any side effect above.
            callback.onFailure(call, error);
        }


        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // The first three branches close the response because the wrapped callback will not
            // read it; in the first two branches it is not called at all.
            if (response.code() == UNKNOWN_HOST_CODE) {
                response.close();
                // Toasts need the main thread, so the message is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.network_generic_error, Toast.LENGTH_LONG).show());
            }
            else if (response.code() == ENDPOINT_DEPRECATED_CODE) {
                response.close();
                NetworkUtils.performClientCheck((AppCompatActivity) context);
            }
            else if (Arrays.binarySearch(new int[]{200, 201, 202, 400}, response.code()) < 0) {
                response.close();
                callback.onFailure(call, new IOException(response.message()));
            }
            else {
                // From here on the wrapped callback owns the response and must close it.
                callback.onResponse(call, response);
            }
        }
    }
}
