/*
 * Creates and upgrades a local SQLite database with a preferences table of tutorial, account and
 * playback fields and a purchases table of purchase records. SQLiteOpenHelper calls onCreate the
 * first time the database is opened and onUpgrade when VERSION exceeds the stored version. The
 * statements here repeat the DDL strings held in DBSchema.
 */
package com.solvoto.devel.preferences;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContentProvidersDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Same file name as DBSchema.DB_NAME, so both refer to one database file.
     */
    private static final String NAME = "preferences.db";
    /**
     * Raising this runs onUpgrade on existing installs, which erases the data in both tables.
     */
    private static final int VERSION = 1;

    public ContentProvidersDbOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets onUpgrade call onCreate after its drops and makes a repeated call a
        // no-op. Columns such as has_seen_home_tutorial and level are NOT NULL with no default, so
        // every insert must supply them.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences ( \n" +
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
                "notifications_enabled_json TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS purchases ( \n" +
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
                "signature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade is drop-and-recreate: any version change, such as 1 to 2, discards all stored
        // preferences and purchases before onCreate rebuilds empty tables.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS preferences");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS purchases");
        onCreate(sqLiteDatabase);
    }
}
