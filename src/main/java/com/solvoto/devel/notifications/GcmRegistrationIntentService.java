/*
 * Fetches a GCM registration token on an IntentService worker thread and broadcasts it. When Play
 * services are available, it requests a token. If the starting intent carries a sessionId, it also
 * sends that token to the server through updateSession. In every case it finally posts a
 * GCMTokenEvent on the default EventBus, holding an empty string when no token was obtained.
 */
package com.solvoto.devel.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.solvoto.devel.events.GCMTokenEvent;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class GcmRegistrationIntentService extends IntentService {

    private static final String 	LOG_TAG = GcmRegistrationIntentService.class.getName();


    public GcmRegistrationIntentService() {

        // The name given to super names the IntentService worker thread.
        super(LOG_TAG);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        LogUtils.d(LOG_TAG, "onStart called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Returns the superclass value unchanged, so start and restart behaviour stays that of
        // IntentService; this override only adds logging.
        int retVal = super.onStartCommand(intent, flags, startId);
        LogUtils.d(LOG_TAG, "onStartCommand called");
        return retVal;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtils.d(LOG_TAG, "onHandleIntent called");

        // Make sure the GooglePlayServices are available on the device and initialized.
        int connectionResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        String token = "";
        if (connectionResult == ConnectionResult.SUCCESS) {

            LogUtils.d(LOG_TAG, "Google Play services are available.");

            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                LogUtils.d(LOG_TAG, "GCM Registration Token received");
                // A refreshed token (GcmInstanceIdListenerService) is sent for the session it names.
                if (intent.hasExtra("sessionId")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sessionId", intent.getStringExtra("sessionId"));
                    params.put("deviceMessagingToken", token);
                    // execute() is synchronous, and onHandleIntent already runs on a worker
                    // thread; any failure lands in the catch below and is only logged, while the
                    // token obtained is still posted.
                    KnowledgeApp.getApi().updateSession(params).execute();
                }

            } catch (Exception e) {

                LogUtils.e(LOG_TAG, "Unable to get registration id: " + e.getMessage(), e);
            }

        } else {

            LogUtils.e(LOG_TAG, "Google Play services connection result is NOT a success: " + connectionResult);
        }

        EventBus.getDefault().post(new GCMTokenEvent(token));
    }
}
