/*
 * Reads and writes user settings and cached server data in the default SharedPreferences file of
 * whatever Context it is given. Each method logs its own name at debug level, then either returns
 * a stored value with a fixed default or writes one with apply(). Simple values are stored
 * directly. List and book-state models are turned into JSON with a new Gson on each call, under a
 * key built from a prefix plus an id, so each book, user or author gets its own entry. The getters
 * for these JSON entries return null when nothing is stored.
 */
package com.solvoto.devel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.alert.AlertListModel;
import com.solvoto.devel.model.announcements.AnnouncementListModel;
import com.solvoto.devel.model.book.BookSavedState;
import com.solvoto.devel.model.contact.ContactListModel;
import com.solvoto.devel.utils.LogUtils;

/**
 * Every member is static and the class holds no state of its own; every value goes through
 * PreferenceManager's default file, not SharedPrefsHelper's file.
 */
public class RetrievePreferences {
    /**
     * The full class name serves as the tag for every debug line.
     */
    private static final String LOG_TAG = RetrievePreferences.class.getName();

    private static final String CURRENT_SESSION_ID = "CURRENT_SESSION_ID";
    private static final String CURRENT_ACCOUNT_ID = "CURRENT_ACCOUNT_ID";
    private static final String ACCEPTED_EULA = "ACCEPTED_EULA";
    private static final String ALERTS = "ALERTS";
    private static final String MESSAGES = "MESSAGES";
    /**
     * Keys ending in an underscore are prefixes: CONTACTS_WITH_ACTIVITY_ plus 42 gives
     * CONTACTS_WITH_ACTIVITY_42, one entry per user id.
     */
    private static final String CONTACTS_WITH_ACTIVITY = "CONTACTS_WITH_ACTIVITY_";
    /**
     * Keys built from this, such as CONTACTS_42, cannot clash with CONTACTS_WITH_ACTIVITY_42,
     * because an int suffix never starts with a letter.
     */
    private static final String CONTACTS = "CONTACTS_";
    private static final String ANNOUNCEMENTS_FOR_AUTHORS = "ANNOUNCEMENTS_FOR_AUTHORS_";
    private static final String CURRENT_SITE_ID = "CURRENT_SITE_ID";
    /**
     * No underscore here, so book 7 is stored under BOOK_SAVED_STATE7.
     */
    private static final String BOOK_SAVED_STATE_ID = "BOOK_SAVED_STATE";
    private static final String QUALITY_HD = "QUALITY_HD";
    private static final String AUTO_PLAY = "AUTO_PLAY";
    private static final String CAPTIONS = "CAPTIONS";
    private static final String LAST_BOOK_VIEWED = "LAST_BOOK_VIEWED";
    private static final String REGISTRATION_INCOMPLETE = "REGISTRATION_INCOMPLETE";

    public static String getCurrentSessionId(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getCurrentSessionId called");
        // Null until saveCurrentSessionId runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CURRENT_SESSION_ID, null);
    }

    public static void saveCurrentSessionId(final Context context, String sessionId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveCurrentSessionId called");
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right afterwards already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CURRENT_SESSION_ID, sessionId).apply();
    }

    public static int getCurrentSiteId(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getCurrentSiteId called");
        // Returns 0 when nothing is stored, so a saved id of 0 cannot be told apart from no id.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CURRENT_SITE_ID, 0);
    }

    public static void saveCurrentSiteId(final Context context, int siteId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveCurrentSiteId called");
        // putInt here and getInt in the getter must agree on type; a non-int stored under this key
        // would make getInt throw ClassCastException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CURRENT_SITE_ID, siteId).apply();
    }

    public static int getCurrentAccountId(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getCurrentAccountId called");
        // Same 0 default as the site id.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CURRENT_ACCOUNT_ID, 0);
    }

    public static void saveCurrentAccountId(final Context context, int accountId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveCurrentAccountId called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CURRENT_ACCOUNT_ID, accountId).apply();
    }

    public static boolean isAcceptedEula(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "isAcceptedEula called");
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACCEPTED_EULA, false);
    }

    public static void saveAcceptedEula(final Context context, boolean acceptedEula) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveAcceptedEula called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ACCEPTED_EULA, acceptedEula).apply();
    }

    public static boolean isRegistrationIncomplete(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "isRegistrationIncomplete called");
        // Defaults to false when the flag was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REGISTRATION_INCOMPLETE, false);
    }

    public static void saveRegistrationIncomplete(final Context context, boolean registrationIncomplete) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveRegistrationIncomplete called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(REGISTRATION_INCOMPLETE, registrationIncomplete).apply();
    }

    public static BookSavedState getBookState(final Context context, int bookId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getBookState called");
        // A missing key yields the empty-string default, which TextUtils.isEmpty catches, so the
        // method returns null instead of calling Gson.
        String jsonBookState = PreferenceManager.getDefaultSharedPreferences(context).getString(BOOK_SAVED_STATE_ID + bookId, "");
        if (!TextUtils.isEmpty(jsonBookState)) {
            // A fresh Gson with default settings parses the state, so the BookSavedState field
            // names must match the stored JSON keys.
            final Gson gson = new Gson();
            return gson.fromJson(jsonBookState, BookSavedState.class);
        } else {
            return null;
        }
    }

    public static void saveBookState(final Context context, BookSavedState bookSavedState) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveBookState called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        final Gson gson = new Gson();
        String jsonBookSavedState = gson.toJson(bookSavedState);
        // The key comes from the state's own getBookId(), so getBookState(context, id) finds it
        // only when id equals that value; a null bookSavedState throws NullPointerException here.
        editor.putString(BOOK_SAVED_STATE_ID + bookSavedState.getBookId(), jsonBookSavedState);
        editor.apply();
    }

    public static AlertListModel getAlerts(final Context context, int alertCode) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getAlerts called");
        String key;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only a code equal to AlertCategoryEnum.EVENT's id reads the ALERTS entry; every other
        // code, including unknown ones, reads MESSAGES.
        if (AlertCategoryEnum.EVENT.getId() == alertCode) {
            key = ALERTS;
        } else {
            key = MESSAGES;
        }
        String jsonAlerts = prefs.getString(key, "");
        if (!TextUtils.isEmpty(jsonAlerts)) {
            final Gson gson = new Gson();
            // Each category keeps its whole AlertListModel as one JSON string, so each save
            // replaces the previous list.
            return gson.fromJson(jsonAlerts, AlertListModel.class);
        } else {
            return null;
        }
    }

    public static void saveAlertList(final Context context, AlertListModel alerts, int alertCode) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveAlertList called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        final Gson gson = new Gson();
        String jsonAlerts = gson.toJson(alerts);
        // Same category rule as getAlerts, so a list saved with one code is read back by any code
        // that maps to the same key.
        if (AlertCategoryEnum.EVENT.getId() == alertCode) {
            editor.putString(ALERTS, jsonAlerts);
        } else {
            editor.putString(MESSAGES, jsonAlerts);
        }
        editor.apply();
    }

    public static ContactListModel getContactsWithActivity(final Context context, int userId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getContactsWithActivity called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Entries are per user id, so a list saved for user 5 is not visible when asking for user
        // 6.
        String jsonContactsWithActivity = prefs.getString(CONTACTS_WITH_ACTIVITY + userId, "");
        if (!TextUtils.isEmpty(jsonContactsWithActivity)) {
            final Gson gson = new Gson();
            return gson.fromJson(jsonContactsWithActivity, ContactListModel.class);
        } else {
            return null;
        }
    }

    public static void saveContactsWithActivity(final Context context, int userId, ContactListModel contacts) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveContactsWithActivity called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        final Gson gson = new Gson();
        String jsonContactsWithActivity = gson.toJson(contacts);
        // Overwrites this user's previous list entirely; nothing is merged.
        editor.putString(CONTACTS_WITH_ACTIVITY + userId, jsonContactsWithActivity);
        editor.apply();
    }

    public static ContactListModel getContacts(final Context context, int userId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getContacts called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Same empty-string check as the other JSON getters, so a user with no stored contacts
        // gets null, not an empty list.
        String jsonContacts = prefs.getString(CONTACTS + userId, "");
        if (!TextUtils.isEmpty(jsonContacts)) {
            final Gson gson = new Gson();
            return gson.fromJson(jsonContacts, ContactListModel.class);
        } else {
            return null;
        }
    }

    public static void saveContacts(final Context context, int userId, ContactListModel contacts) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveContacts called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        final Gson gson = new Gson();
        String jsonContacts = gson.toJson(contacts);
        editor.putString(CONTACTS + userId, jsonContacts);
        editor.apply();
    }

    public static AnnouncementListModel getAnnouncements(final Context context, int authorId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getAnnouncements called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One entry per author id, such as ANNOUNCEMENTS_FOR_AUTHORS_3 for author 3.
        String jsonAnnouncements = prefs.getString(ANNOUNCEMENTS_FOR_AUTHORS + authorId, "");
        if (!TextUtils.isEmpty(jsonAnnouncements)) {
            final Gson gson = new Gson();
            return gson.fromJson(jsonAnnouncements, AnnouncementListModel.class);
        } else {
            return null;
        }
    }

    public static void saveAnnouncements(final Context context, int authorId, AnnouncementListModel announcements) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveAnnouncements called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        final Gson gson = new Gson();
        String jsonAnnouncements = gson.toJson(announcements);
        // Replaces any earlier announcements stored for the same author.
        editor.putString(ANNOUNCEMENTS_FOR_AUTHORS + authorId, jsonAnnouncements);
        editor.apply();
    }

    public static boolean isQualityHd(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "isQualityHd called");
        // False until saveQualityHd runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(QUALITY_HD, false);
    }

    public static void saveQualityHd(final Context context, boolean isHd) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveQualityHd called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(QUALITY_HD, isHd).apply();
    }

    public static boolean isAutoPlay(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "isAutoPlay called");
        // Unlike the other flags, autoplay defaults to true when never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_PLAY, true);
    }

    public static void saveAutoPlay(final Context context, boolean isAutoPlay) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveAutoPlay called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AUTO_PLAY, isAutoPlay).apply();
    }

    public static String getCaptions(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getCaptions called");
        // Returns the saved caption language string, or null when none has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CAPTIONS, null);
    }

    public static void saveCaptions(final Context context, String language) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveCaptions called");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CAPTIONS, language).apply();
    }

    public static int getLastBookViewed(final Context context) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "getLastBookViewed called");
        // 0 also stands for no book viewed yet, since getInt falls back to 0 when the key is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_BOOK_VIEWED, 0);
    }

    public static void saveLastBookViewed(final Context context, int bookId) {
        LogUtils.d(RetrievePreferences.LOG_TAG, "saveLastBookViewed called");
        // Keeps only the most recent book id; each call overwrites it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_BOOK_VIEWED, bookId).apply();
    }
}
