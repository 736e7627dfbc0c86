/*
 * Starts LocationService when this receiver gets a broadcast, but only if fine location permission
 * is already granted.
 */
package com.solvoto.devel.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.solvoto.devel.service.LocationService;
import com.solvoto.devel.utils.LogUtils;

public class BootUpReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = BootUpReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(LOG_TAG, "onReceive called");

        // The intent's action is never checked, so any broadcast routed here starts the service;
        // without the permission nothing happens.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            context.startService(LocationService.makeIntent(context));
        }
    }
}
