/*
 * Listens to the GPS and network providers and posts each fix through
 * V3AccountService.postLocation, tagged with the current session id and a random id made once per
 * run. onStartCommand registers the listener only once and feeds each enabled provider's last
 * known fix straight into onLocationChanged. onDestroy unregisters it, and the server's reply to
 * each post decides whether the service keeps running.
 */
package com.solvoto.devel.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.solvoto.devel.apiv3Services.V3AccountService;
import com.solvoto.devel.communication.user.LocationRequest;
import com.solvoto.devel.model.session.UserLocationChangeResponseModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.UUID;

/**
 * Sends the device location to the session while the user shares it. The service stops itself
 * when there is no session, no permission, or the server answers that no location is required.
 */
public class LocationService extends Service implements LocationListener {

    private static final String LOG_TAG = LocationService.class.getName();

    /**
     * Updates are requested at most once per 60 000 ms and only after the device has moved at
     * least 50 m.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    /**
     * Non-null exactly while updates are registered, so it also marks a run in progress; onDestroy
     * sets it back to null.
     */
    private LocationManager locationManager;
    /**
     * One id per run of the service, so the server can tell the location sessions apart.
     */
    private String locationSessionId;

    public static Intent makeIntent(Context context) {
        return new Intent(context, LocationService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(LOG_TAG, "onStartCommand called");

        // Without a session id a fix cannot be tied to a user, and without fine location
        // permission requestLocationUpdates would throw SecurityException; START_NOT_STICKY keeps
        // the system from recreating the stopped service.
        if (TextUtils.isEmpty(AppUtils.getSessionId())
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A second start while running keeps the updates already requested.
        if (locationManager == null) {
            // A new id is made only here, so every fix from first start to destroy is reported
            // under one id.
            locationSessionId = UUID.randomUUID().toString();
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // When both providers are enabled the same listener is registered twice, and fixes
            // from each are posted.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);

                    // The cached fix is posted at once, so the server has a position before the
                    // first update arrives.
                    Location lastLocation = locationManager.getLastKnownLocation(provider);
                    if (lastLocation != null) {
                        onLocationChanged(lastLocation);
                    }
                }
            }
        }

        // If the system restarts the service, onStartCommand runs again and repeats the session
        // and permission checks.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(LOG_TAG, "onDestroy called");

        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationRequest request = new LocationRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setLocationSessionId(locationSessionId);
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
        request.setLocationTimestamp(location.getTime());

        V3AccountService.getInstance(this).postLocation(request, new V3AccountService.LocationListener() {
            @Override
            public void onSuccess(UserLocationChangeResponseModel responseModel) {
                // No book of the user asks for the location any more.
                if (responseModel != null && !responseModel.isUserLocationRequired()) {
                    // stopSelf leads to onDestroy, which removes the updates; a null reply leaves
                    // the service running.
                    stopSelf();
                }
            }

            @Override
            public void onFailure() {
                // A failed post is only logged; the next fix is sent as usual.
                LogUtils.e(LOG_TAG, "Sending the location has failed");
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
