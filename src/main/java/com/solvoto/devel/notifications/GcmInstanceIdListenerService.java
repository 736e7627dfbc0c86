package com.solvoto.devel.notifications;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

/**
 * GCMInstanceIDListenerService is used to receive callbacks when the GCM client detects
 * that the Google Play Service which provides the token for registering to GCM has rotated the
 * token.
 */

public class GcmInstanceIdListenerService extends InstanceIDListenerService {

    private static final String 	LOG_TAG 	= GcmInstanceIdListenerService.class.getName();

    /**
     * Receives callback from GCM client that the token was invalidated.
     *
     * The application should reregister with GCM
     */
    @Override
    public void onTokenRefresh()
    {
        // A rotated token is ignored while GcmRegistrationIntentService is already running, so two
        // registrations never run side by side.
        if (!isMyServiceRunning())
        {
            LogUtils.i(LOG_TAG, "onTokenRefresh called");
            Intent intent = new Intent(this, GcmRegistrationIntentService.class);
            // The current session id goes along with the intent as the "sessionId" extra.
            intent.putExtra("sessionId", AppUtils.getSessionId());
            startService(intent);
        }
    }

    /**
     * Check if the request service is already doing work so we don't run it simultaneously and
     * register again unnecessarily
     *
     * @return	true if the token is currently being registered. false if not.
     */
    private boolean isMyServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (GcmRegistrationIntentService.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }
}
