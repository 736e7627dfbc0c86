/*
 * Holds the database name, the purchases table name, and the create and drop statements for the
 * two tables as shared constants.
 */
package com.solvoto.devel.preferences;

/**
 * Interface fields are implicitly public static final, so any class can read these or implement
 * the interface to use them unqualified.
 */
public interface DBSchema {
    /**
     * Must match ContentProvidersDbOpenHelper.NAME to name the same file.
     */
    public static final String DB_NAME = "preferences.db";

    /**
     * There is no matching constant for the preferences table, whose name appears only inside the
     * DDL strings.
     */
    public static final String TBL_IAP_PURCHASES = "purchases";

    /**
     * ContentProvidersDbOpenHelper runs its own literal copies of these statements, so editing a
     * string here alone does not change the tables it creates.
     */
    public static final String DDL_CREATE_TBL_PREFERENCES = "CREATE TABLE IF NOT EXISTS preferences ( \n" +
            "_id INTEGER  PRIMARY KEY AUTOINCREMENT, \n" +
            "has_seen_home_tutorial INTEGER NOT NULL, \n" +
            "has_seen_video_tutorial INTEGER NOT NULL, \n" +
            "has_seen_search_tutorial INTEGER NOT NULL, \n" +
            "has_seen_upgrade_message INTEGER NOT NULL, \n" +
            "has_completed_profile INTEGER NOT NULL, \n" +
            "has_accepted_license INTEGER NOT NULL, \n" +
            "account_email TEXT, \n" +
            "account_user_id INTEGER, \n" +
            "added_to_home_screen INTEGER, \n" +
            "quality_hd INTEGER, \n" +
            "captions TEXT, \n" +
            "autoplay_next_page INTEGER, \n" +
            "autoexpand_text INTEGER, \n" +
            "last_page_viewed_json TEXT, \n" +
            "last_time_viewed_json TEXT, \n" +
            "last_guide_viewed INTEGER, \n" +
            "last_book_viewed INTEGER, \n" +
            "last_guide_viewed_remote_username TEXT, \n" +
            "last_guide_viewed_remote_lib_prefix TEXT, \n" +
            "level INTEGER NOT NULL, \n" +
            "notifications_enabled_json TEXT)";

    public static final String DDL_DROP_TBL_PREFERENCES = "DROP TABLE IF EXISTS preferences";

    public static final String DDL_CREATE_TBL_IAP_PURCHASES = "CREATE TABLE IF NOT EXISTS purchases ( \n" +
            "_id INTEGER  PRIMARY KEY AUTOINCREMENT, \n" +
            "item_type TEXT NOT NULL, \n" +
            "order_id TEXT NOT NULL, \n" +
            "package_name TEXT NOT NULL, \n" +
            "sku TEXT NOT NULL, \n" +
            "purchase_time INTEGER NOT NULL, \n" +
            "purchase_state INTEGER NOT NULL, \n" +
            "developer_payload TEXT, \n" +
            "token TEXT, \n" +
            "originial_json TEXT, \n" +
            "signature TEXT)";

    public static final String DDL_DROP_TBL_IAP_PURCHASES = "DROP TABLE IF EXISTS purchases";
}
