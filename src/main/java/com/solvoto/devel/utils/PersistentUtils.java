/*
 * Keeps a notification id and the site feature list in the private preferences file named
 * sharedPrefs, reopened on every call. The feature list is stored as a JSON string, written and
 * read with a new Gson each time.
 */
package com.solvoto.devel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvoto.devel.model.site.SiteFeatureListModel;

public class PersistentUtils {
    protected static final String LOG_TAG = PersistentUtils.class.getName();

    public static int getNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // Returns 0 until an id has been saved.
        return prefs.getInt("notificationId", 0);
    }

    public static void saveNotificationId(Context context, int notificationId) {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notificationId", notificationId);    
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getNotificationId already sees the new value.
        editor.apply();
        LogUtils.d(LOG_TAG, "notification id saved successfully");
    }

    public static void saveSiteFeatures(Context context, SiteFeatureListModel siteFeatures) {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String siteFeatureJson = gson.toJson(siteFeatures);
        editor.putString("siteFeatures", siteFeatureJson);    
        editor.apply();
    }
	
	public static SiteFeatureListModel getSiteFeatures(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        String json = prefs.getString("siteFeatures", null);
        Gson gson = new Gson();
        // With nothing saved, json is null and Gson.fromJson returns null, so callers must handle
        // a missing feature list.
        SiteFeatureListModel siteFeatures = gson.fromJson(json, SiteFeatureListModel.class);
        return siteFeatures;
    }

}
