package com.solvoto.devel;

import android.provider.Settings;

import com.solvoto.devel.network.interceptor.BackendUrlInterceptor;
import com.solvoto.devel.stub.StandInBackend;

import com.solvoto.devel.persistence.SharedPrefsHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend on a free loopback port and points the app at it. */
public class BackendRule extends ExternalResource {

    public final StandInBackend backend = new StandInBackend();

    @Override
    protected void before() throws Throwable {
        System.setProperty(BackendUrlInterceptor.BACKEND_URL_PROPERTY, backend.start(0));
        // the app keeps its preferences in a static helper: bind it to this test's fresh preferences
        SharedPrefsHelper.init(RuntimeEnvironment.getApplication());
        // a device has an id; Robolectric's has none until set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    @Override
    protected void after() {
        System.clearProperty(BackendUrlInterceptor.BACKEND_URL_PROPERTY);
        try {
            backend.stop();
        } catch (Exception ignored) {
        }
    }
}
