/*
 * Static helpers that read the signed-in session's id, user id and site id. Each takes the value
 * from the live UserSession held by SessionManager and falls back to values stored through
 * SharedPrefsHelper. The rest query the device for the app's label, whether an intent resolves to
 * an activity and whether a location provider is on, and give app-type flags and a domain suffix
 * cut from a fixed address. No state is kept, so each call reads fresh.
 */
package com.solvoto.devel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.text.TextUtils;

import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.persistence.SharedPrefsHelper;

import java.util.List;

import timber.log.Timber;

public class AppUtils {

    public static boolean isMultiSiteApp() {
        return false;
    }

    public static boolean isSingleBookApp() {
        return false;
    }

    public static boolean isSingeSiteApp() {
        return TextUtils.isEmpty("");
    }

    public static String getSessionId() {
        UserSession userSession = SessionManager.getInstance().getSession();
        if (userSession != null) {
            return userSession.getSessionId();
        } else {
            return SharedPrefsHelper.getSessionId();
        }
    }

    /**
     * A non-empty in-memory user id wins over the stored one; with neither (no user signed in) it
     * is 0.
     */
    public static int getSessionUserId() {
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return Integer.parseInt(userId);
        } else {
            // The stored id is read twice, once for the emptiness test and once to parse; a
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            return TextUtils.isEmpty(SharedPrefsHelper.getUserId()) ? 0 : Integer.parseInt(SharedPrefsHelper.getUserId());
        }  
    }

    public static int getSiteId() {
        UserSession userSession = SessionManager.getInstance().getSession();
        if (userSession != null) {
            return userSession.getSiteId();
        } else {
            // Without a session the stored site id is parsed, so a missing or non-numeric value
            // throws NumberFormatException instead of giving a default.
            return Integer.parseInt(SharedPrefsHelper.getSiteId());
        }
    }

    public static String getAppName(Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
        // If the package lookup failed, ai stays null and the label falls back to "Unknown".
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    public static boolean isIntentAvailable(Context context, Intent intent){
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can launch for an implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
	
	public static boolean isLocationServicesEnabled(Context context) {
        @SuppressWarnings("ResourceType")
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        if (locationManager != null) {
            network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            gps_enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        // Either provider being enabled is enough; with no LocationManager both flags stay false.
        return gps_enabled || network_enabled;
    }

    public static String getDomain() {
	    String reference = "https://api.app-backend.example";
        int start = reference.indexOf('.');
	    int end = reference.length();
	    // The result runs from the first dot to the end, dot included, so the scheme and the first
	    // host label are dropped.
	    return reference.substring(start, end);
        
    }

    
}
