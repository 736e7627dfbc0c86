/*
 * Stores session, user, site, store and EULA values in one private SharedPreferences file, which
 * every method reaches through a single static reference. init(Context) must run before any other
 * call, and it opens the file through the application context. The scalar getters and setters pass
 * that reference through Preconditions.checkNotNull with INITIALIZATION_ERROR. The session-list
 * methods instead skip their work or return null when init has not run. Writes use apply(), so the
 * in-memory values change at once and the disk write happens later.
 */
package com.solvoto.devel.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.solvoto.devel.model.session.UserSessionModel;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.JsonAdapter;
import com.solvoto.devel.utils.Preconditions;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Helper class for interacting with {@link SharedPreferences} for this application.
 */
public class SharedPrefsHelper {
    // region Constants
    private static final String INITIALIZATION_ERROR = "SharedPrefsHelper has not been initialized!\n" +
            "Use the init(Context) method before reading or writing any data.";

    /**
     * Name of the preferences file itself, not a key inside it; changing it points the helper at a
     * different, empty file.
     */
    private static final String PREFERENCE_FILE_KEY_ENTRIES = "PREFERENCE_FILE_KEY_ENTRIES";

    /**
     * The whole session list is kept as one JSON string, so each add rewrites the full list.
     */
    private static final String PREFERENCES_KEY_SESSION_LIST = "PREFERENCES_KEY_SESSION_LIST";
    private static final String PREFERENCE_KEY_SESSION_ID = "PREFERENCE_KEY_SESSION_ID";
    private static final String PREFERENCE_KEY_USER_ID = "PREFERENCE_KEY_USER_ID";
    private static final String PREFERENCE_KEY_SITE_ID = "PREFERENCE_KEY_SITE_ID";
    private static final String PREFERENCE_KEY_SITE_BACKGROUND_COLOR = "PREFERENCE_KEY_SITE_BACKGROUND_COLOR";
    private static final String PREFERENCE_KEY_ACCEPTED_EULA = "PREFERENCE_KEY_ACCEPTED_EULA";

    private static final String PREFERENCE_KEY_SITE_STORE_AVAILABLE = "PREFERENCE_KEY_SITE_STORE_AVAILABLE";
    // endregion

    // region Variables
    @Nullable
    private static SharedPreferences sharedPreferences;
    // endregion

    /**
     * Private Constructor.
     */
    private SharedPrefsHelper() {
    }

    // region Initialization
    public static boolean isInitialized() {
        // True once init has stored a SharedPreferences; nothing in this class sets it back to
        // null.
        return sharedPreferences != null;
    }

    /**
     * Initializes KnowledgeApp shared preferences.
     *
     * @param context the context to initialize from
     */
    public static void init(@NonNull Context context) {
        // MODE_PRIVATE makes the file readable by this app only; calling init again just replaces
        // the static reference.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_FILE_KEY_ENTRIES, Context.MODE_PRIVATE);
    }
    // endregion

    // region Session List
    public static void addToSessionList(UserSessionModel session) {
        // Read-modify-write: loads the stored list, appends, and writes it all back, so with
        // nothing stored the first add of session S saves [S]. Duplicates are not checked, so
        // adding the same session twice stores it twice. Nothing happens if init has not run.
        if (sharedPreferences != null) {
            ArrayList<UserSessionModel> sessionList = getSessionList();
            if (sessionList == null) {
                sessionList = new ArrayList<>();
            }
            sessionList.add(session);
            saveSessionList(sessionList);
        }
    }

    private static void saveSessionList(ArrayList<UserSessionModel> sessionList) {
        if (sharedPreferences != null) {
            // Serializes with KnowledgeApp's Gson while getSessionList reads back with
            // JsonAdapter's Gson, so the two must map UserSessionModel the same way.
            sharedPreferences.edit().putString(PREFERENCES_KEY_SESSION_LIST, KnowledgeApp.getGson().toJson(sessionList)).apply();
        }
    }

    public static ArrayList<UserSessionModel> getSessionList() {
        if (sharedPreferences != null) {
            String savedJson = sharedPreferences.getString(PREFERENCES_KEY_SESSION_LIST, null);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // UserSessionModel items rather than plain maps.
            Type listType = new TypeToken<ArrayList<UserSessionModel>>() {
            }.getType();
            // savedJson is null when nothing has been saved; addToSessionList copes with a null
            // result by starting a new list.
            return JsonAdapter.getInstance().getGson().fromJson(savedJson, listType);
        }
        return null;
    }
    // endregion

    // region Session ID
    public static void saveSessionId(String sessionId) {
        // On Android, putString with null removes the key, so a later getSessionId then returns
        // null.
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putString(PREFERENCE_KEY_SESSION_ID, sessionId)
                .apply();
    }

    @Nullable
    public static String getSessionId() {
        // Null when no id has been saved or after clear().
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getString(PREFERENCE_KEY_SESSION_ID, null);
    }
    // endregion

    // region User ID
    public static void saveUserId(String userId) {
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putString(PREFERENCE_KEY_USER_ID, userId)
                .apply();
    }

    @Nullable
    public static String getUserId() {
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getString(PREFERENCE_KEY_USER_ID, null);
    }
    // endregion

    // region Site ID
    public static void saveSiteId(String siteId) {
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putString(PREFERENCE_KEY_SITE_ID, siteId)
                .apply();
    }

    @Nullable
    public static String getSiteId() {
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getString(PREFERENCE_KEY_SITE_ID, null);
    }
    // endregion

    // region Site Background Color
    public static void saveSiteBackgroundColor(String color) {
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putString(PREFERENCE_KEY_SITE_BACKGROUND_COLOR, color)
                .apply();
    }

    @Nullable
    public static String getSiteBackgroundColor() {
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getString(PREFERENCE_KEY_SITE_BACKGROUND_COLOR, null);
    }
    // endregion

    // region Store Available
    public static boolean isStoreAvailable() {
        // False until setStoreAvailable has written a value.
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getBoolean(PREFERENCE_KEY_SITE_STORE_AVAILABLE, false);
    }

    public static void setStoreAvailable(boolean isAvailable) {
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putBoolean(PREFERENCE_KEY_SITE_STORE_AVAILABLE, isAvailable)
                .apply();
    }
    // endregion

    // region EULA
    public static boolean isAcceptedEula() {
        // This key lives in this helper's own file, apart from RetrievePreferences' ACCEPTED_EULA
        // in the default file, so the two flags do not mirror each other.
        return Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .getBoolean(PREFERENCE_KEY_ACCEPTED_EULA, false);
    }

    public static void setAcceptedEula(boolean isAccepted) {
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .putBoolean(PREFERENCE_KEY_ACCEPTED_EULA, isAccepted)
                .apply();
    }
    // endregion

    // region Clear
    public static void clear() {
        // Removes every key in this file, including the session list, ids, color and both flags;
        // the default preferences file used by RetrievePreferences is left untouched.
        Preconditions.checkNotNull(sharedPreferences, INITIALIZATION_ERROR)
                .edit()
                .clear()
                .apply();
    }
    // endregion
}
