/*
 * Network helpers: isOnline reports whether an active network is connected,
 * processReloginForStandaloneApp signs the standalone app back in and restarts it at the book
 * loading screen, and performClientCheck reports this client to the server and shows any system
 * message returned. Relogin runs on the networkIo executor. It fetches a messaging token when
 * Google Play services are available, builds the login options and calls
 * UserSessionRepository.login, whose callback launches BookLoadingActivity in a cleared task.
 */
package com.solvoto.devel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.solvoto.devel.activity.loading.BookLoadingActivity;
import com.solvoto.devel.apiv3Services.V3SystemService;
import com.solvoto.devel.communication.system.ClientCheckRequest;
import com.solvoto.devel.model.session.PlatformType;
import com.solvoto.devel.model.session.SystemMessageModel;
import com.solvoto.devel.repository.UserSessionRepository;
import com.solvoto.devel.singleton.KnowledgeApp;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class NetworkUtils {

    public static boolean isOnline(Context _context) {
        ConnectivityManager cm =
                (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // False when there is no ConnectivityManager or no active network; a network that is
            // still connecting does not count.
            return (networkInfo != null && networkInfo.isConnected());
        } else {
            return false;
        }
    }

    public static void processReloginForStandaloneApp() {
        // re-login the user of the standalone app
        final UserSessionRepository repository = new UserSessionRepository();
        // 1. get registration token from google services on the network thread
        AppExecutors.getInstance().networkIo().execute(() -> {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KnowledgeApp.getContext());
            String token = "";
            // When Play services are unavailable or getToken throws, token keeps its initial value
            // and the login below still runs without a messaging token.
            if (resultCode == ConnectionResult.SUCCESS) {
                Timber.d("Google Play services are available.");
                try {
                    String projectNumber = "YOUR_GCM_SENDER_ID";
                    final String scope = "GCM";
                    InstanceID instanceID = InstanceID.getInstance(KnowledgeApp.getContext());
                    // getToken blocks on the network, which is why this whole block runs on the
                    // networkIo executor rather than the caller's thread.
                    token = instanceID.getToken(projectNumber, scope, null);
                    Timber.d("GCM Registration Token received");
                } catch (Exception e) {
                    Timber.e("Unable to get registration id: " + e.getMessage(), e);
                }

            } else {
                Timber.e("Google Play services connection result is NOT a success: " + resultCode);
                // result was not a success so token will be empty
            }

            // 2. Call user session login endpoint for standalone app
            Map<String, String> options = new HashMap<>();
            // Every option is sent as a string, so numbers and the platform enum go through
            // String.valueOf.
            options.put("siteId", String.valueOf(123));
            options.put("bookId", String.valueOf(0));
            options.put("bookUid", "");
            options.put("clientVersion", "9.24");
            options.put("platform", String.valueOf(PlatformType.ANDROID));
            options.put("osVersion", Utils.getOSVersion());
            // The stable device UID is sent, so each relogin presents the same device.
            options.put("deviceUid", Utils.getDeviceUId(KnowledgeApp.getContext()));
            options.put("deviceMessagingToken", token);
            // The callback does not inspect loginResponse; once it runs, the loading screen
            // starts.
            repository.login(options, loginResponse -> {
                // start the loading screen in an entirely new task so no stale data is used on the new session
                // 3. Boot the Book Loading screen
                Intent loadingIntent = BookLoadingActivity.makeIntent(KnowledgeApp.getContext(), 0);
                // FLAG_ACTIVITY_NEW_TASK is also required here because the activity is started
                // from the application context rather than from an activity.
                loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                KnowledgeApp.getContext().startActivity(loadingIntent);
            });
        });

    }

    public static void performClientCheck(final AppCompatActivity context) {
        ClientCheckRequest request = new ClientCheckRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setDeviceUid(Utils.getDeviceUId(context));
        request.setPlatform(PlatformType.ANDROID);
        // The version sent here is the OS release followed by the device name in parentheses,
        // unlike the relogin path, which uses Utils.getOSVersion.
        String osVersion = Build.VERSION.RELEASE + " (" + Utils.getDeviceName() + ")";
        request.setOsVersion(osVersion);
        request.setClientVersion("9.24");
        request.setV("2");
        V3SystemService.getInstance(context).clientCheck(request, new V3SystemService.ClientCheckListener() {
            @Override
            public void onClientCheck(final SystemMessageModel systemMessage) {
                // The listener may be called off the main thread, so the dialog is posted to the
                // activity's UI thread; a null message shows nothing.
                context.runOnUiThread(() -> {
                    if (systemMessage != null) {
                        UiUtils.showSystemMessageDialog(context, systemMessage, null);
                    }
                });
            }
        });
    }

}
