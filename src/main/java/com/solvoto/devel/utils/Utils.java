package com.solvoto.devel.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Device details sent to the services, and the local clean-up done on sign out.
 */
public class Utils {

    private static final String LOG_TAG = Utils.class.getName();

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 3"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getDeviceUId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Deletes every row of every table in the app's SQLite database; the tables stay.
     */
    public static void removeAllTableData(Context context) {
        DBHelper helper = new DBHelper(context);
        List<String> statements = new ArrayList<>();
        Cursor cursor = helper.query("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                statements.add("DELETE FROM " + cursor.getString(0));
            }
            cursor.close();
        }
        LogUtils.d(LOG_TAG, "Clearing " + statements.size() + " tables");
        try {
            helper.executeBlockUpdate(statements);
        } catch (RuntimeException e) {
            // A failed wipe is logged; the logout that called this goes on.
            LogUtils.e(LOG_TAG, "unable to clear the tables", e);
        }
    }

    /**
     * Forgets the session held in memory and restarts the app from the launcher in a new task.
     */
    public static void signOut(Context context) {
        SessionManager.getInstance().setSession(null);
        LauncherActivity.launch(context, false);
    }
}
