package com.solvoto.devel;

import android.app.Application;
import android.provider.Settings;

import com.solvoto.devel.apiv3Services.V3AccountService;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3BroadcastService;
import com.solvoto.devel.apiv3Services.V3CallService;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.apiv3Services.V3LibraryService;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.apiv3Services.V3SystemService;
import com.solvoto.devel.apiv3Services.V3UserService;
import com.solvoto.devel.database.RetrieveDb;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.network.interceptor.BackendUrlInterceptor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.stub.StandInBackend;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the stand-in backend on a free loopback port and points the app at it. Each test runs as a new process
 * would: Robolectric keeps the app's static singletons between tests, so they start empty here.
 */
public class BackendRule extends ExternalResource {

    public final StandInBackend backend = new StandInBackend();

    @Override
    protected void before() throws Throwable {
        System.setProperty(BackendUrlInterceptor.BACKEND_URL_PROPERTY, backend.start(0));
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{V3AccountService.class, V3BookService.class, V3BroadcastService.class,
                V3CallService.class, V3CommunityService.class, V3GlobalService.class, V3LibraryService.class,
                V3SiteService.class, V3SystemService.class, V3UserService.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(SessionManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(WebSocketClient.class, "instance", null);
        // ButterKnife re-enables clicks on the next main-loop pass, which a test that ends after a click never runs
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(RetrieveDb.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(KnowledgeApp.class, "database", RetrieveDb.getInstance(app));
        SharedPrefsHelper.init(app);
        // a device has an id; Robolectric's has none until set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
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
