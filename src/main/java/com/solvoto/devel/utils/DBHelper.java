package com.solvoto.devel.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

  /**
   * Tag passed to LogUtils for every statement, batch entry and error message this helper logs.
   */
  public final static String LOG_TAG = DBHelper.class.getName();

  /**
   * SQLiteOpenHelper opens or creates the database file under this name in the app's database
   * directory.
   */
  public static final String DB_NAME = "knowledge_app.db";

  /**
   * SQLiteOpenHelper compares this with the stored version to choose between onCreate, onUpgrade
   * and onDowngrade. Raising it needs a new upgradeFromVersionN step, called both at the end of
   * onCreate's chain and as a new case in onUpgrade, or new and migrated databases will differ.
   */
  private static final int DB_VERSION = 19;

  public DBHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  /**
   * Escapes text for use inside a single-quoted SQL literal by doubling each quote, so it's
   * becomes it''s. Null comes back as null, so callers must handle that before concatenating.
   */
  public static String getDBStr(String str) {
    if (str == null) {
      return null;
    } else {
      return str.replaceAll("'", "''");
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS user("
             + "id INTEGER, "
             + "first_name TEXT, "
             + "last_name TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS login_session("
             + "email TEXT,"
             + "login_message_id INTEGER,"
             + "server_version TEXT, "
             + "session_id TEXT, "
             + "user_id INTEGER"
             + ")");
    // upgradeFromVersion18 drops this table, so a new install that has run the whole chain no
    // longer has it.
    db.execSQL("CREATE TABLE IF NOT EXISTS login_message("
             + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
             + "action_button_text TEXT, "
             + "action_url TEXT, "
             + "blocks_app INTEGER,"
             + "text TEXT"
             + ")");
    // The id, hash and site_data columns last only until upgradeFromVersion18, which replaces this
    // table with site_id and json.
    db.execSQL("CREATE TABLE IF NOT EXISTS site_summary("
             + "id INTEGER, "
             + "hash TEXT,"
             + "site_data TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS library_content_hash("
             + "id INTEGER, "
             + "hash TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS shelf("
             + "id INTEGER, "
             + "title TEXT, "
             + "lib_id INTEGER"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS book_summary("
             + "id INTEGER, "
             + "shelf_id INTEGER, "
             + "book_hash TEXT,"
             + "book_summary_json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS book_content("
             + "id INTEGER, "
             + "shelf_id INTEGER, "
             + "book_hash TEXT,"
             + "book_content_json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS announcements("
             + "book_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS assessment_config("
             + "book_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS assessment_progress("
             + "book_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT"
             + ")");
    // The four helpdesk tables made here are dropped by upgradeFromVersion12 and recreated with
    // the same columns by upgradeFromVersion13, so they end up present but empty.
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_cases_page_hash("
             + "helpdesk_id INTEGER,"
             + "hash TEXT,"
             + "page_no INTEGER"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_case("
             + "helpdesk_id INTEGER,"
             + "case_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT, "
             + "modified_date TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_config("
             + "book_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS user_data_profile ("
             + "book_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS per_user_book_state ("
             + "user_id INTEGER, "
             + "book_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS prepared_responses ("
             + "helpdesk_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT)");
    // The steps run in ascending order because later ones expect earlier ones to have run. For
    // example, step 13 alters tutorials, which step 7 creates, and step 18 drops
    // lightweight_shelves, which step 14 creates.
    upgradeFromVersion1(db);
    upgradeFromVersion2(db);
    upgradeFromVersion3(db);
    upgradeFromVersion4(db);
    upgradeFromVersion5(db);
    upgradeFromVersion6(db);
    upgradeFromVersion7(db);
    upgradeFromVersion8(db);
    upgradeFromVersion9(db);
    upgradeFromVersion10(db);
    upgradeFromVersion11(db);
    upgradeFromVersion12(db);
    upgradeFromVersion13(db);
    upgradeFromVersion14(db);
    upgradeFromVersion15(db);
    upgradeFromVersion16(db);
    upgradeFromVersion17(db);
    upgradeFromVersion18(db);
  }

  /**
   * Only oldVersion is read. The chain always runs through step 18, which matches DB_VERSION 19.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Cases fall through on purpose: each case runs its own step and then every later one. For
    // example, oldVersion 16 runs steps 16, 17 and 18. Any version outside 1 to 18 matches
    // default, and nothing changes.
    switch (oldVersion) {
      case 1:
        upgradeFromVersion1(db);
      case 2:
        upgradeFromVersion2(db);
      case 3:
        upgradeFromVersion3(db);
      case 4:
        upgradeFromVersion4(db);
      case 5:
        upgradeFromVersion5(db);
      case 6:
        upgradeFromVersion6(db);
      case 7:
        upgradeFromVersion7(db);
      case 8:
        upgradeFromVersion8(db);
      case 9:
        upgradeFromVersion9(db);
      case 10:
        upgradeFromVersion10(db);
      case 11:
        upgradeFromVersion11(db);
      case 12:
        upgradeFromVersion12(db);
      case 13:
        upgradeFromVersion13(db);
      case 14:
        upgradeFromVersion14(db);
      case 15:
        upgradeFromVersion15(db);
      case 16:
        upgradeFromVersion16(db);
      case 17:
        upgradeFromVersion17(db);
      case 18:
        upgradeFromVersion18(db);
        // The only break that ends the chain. A step added later must go before this break, and
        // the break must move down with it.
        break;
      default:
        break;
    }
  }

  /**
   * Mirrors onUpgrade in reverse and reads only oldVersion. Case 19 runs downgradeToVersion18 and
   * falls through every step down to downgradeToVersion1.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    switch (oldVersion) {
      case 19:
        downgradeToVersion18(db);
      case 18:
        downgradeToVersion17(db);
      case 17:
        downgradeToVersion16(db);
      case 16:
        downgradeToVersion15(db);
      case 15:
        downgradeToVersion14(db);
      case 14:
        downgradeToVersion13(db);
      case 13:
        downgradeToVersion12(db);
      case 12:
        downgradeToVersion11(db);
      case 11:
        downgradeToVersion10(db);
      case 10:
        downgradeToVersion9(db);
      case 9:
        downgradeToVersion8(db);
      case 8:
        downgradeToVersion7(db);
      case 7:
        downgradeToVersion6(db);
      case 6:
        downgradeToVersion5(db);
      case 5:
        downgradeToVersion4(db);
      case 4:
        downgradeToVersion3(db);
      case 3:
        downgradeToVersion2(db);
      case 2:
        downgradeToVersion1(db);
        break;
      default:
        break;
    }
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    SQLiteDatabase db = super.getWritableDatabase();
    db.execSQL("PRAGMA synchronous = OFF;");
    db.execSQL("PRAGMA read_uncommitted = true;");
    return db;
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    SQLiteDatabase db = super.getReadableDatabase();
    db.execSQL("PRAGMA synchronous = OFF;");
    db.execSQL("PRAGMA read_uncommitted = true;");
    return db;
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
  }

  /**
   * Runs one statement that returns no rows. Because the method is synchronized on the helper,
   * calls on one instance never overlap, and the handle is closed after each call whether it
   * succeeds or fails.
   */
  public synchronized void execute(String sql) {
    SQLiteDatabase db = getWritableDatabase();
    LogUtils.d(LOG_TAG, sql);
    // A failure is logged and rethrown. Because the transaction was never marked successful,
    // endTransaction rolls the statement back before the exception reaches the caller.
    db.beginTransactionNonExclusive();
    try {
      db.execSQL(sql);
      db.setTransactionSuccessful();
    } catch (Exception e) {
      LogUtils.d(LOG_TAG, e.getMessage());
      throw new RuntimeException(e);
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  /**
   * Runs the list in its order and closes the handle afterward. Like execute, it is synchronized
   * on the helper instance.
   */
  public synchronized void executeBlockUpdate(List<String> sql) {
    SQLiteDatabase db = getWritableDatabase();
    // All statements share one transaction, so the first failing statement ends the loop and
    // undoes the uncommitted ones. An empty list commits nothing. A null list throws inside the
    // try and is logged and rethrown.
    db.beginTransactionNonExclusive();
    try {
      for (String statement : sql) {
        LogUtils.d(LOG_TAG, statement);
        db.execSQL(statement);
        // If another thread is waiting for the database, this commits the statements so far and
        // opens a new transaction. A later failure then rolls back only the statements after the
        // last yield.
        db.yieldIfContendedSafely();
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      LogUtils.d(LOG_TAG, e.getMessage());
      throw new RuntimeException(e);
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  /**
   * Returns a cursor for a read statement. The caller must close it, because the database stays
   * open while the cursor reads from it. If the query throws, the error is logged, the handle is
   * closed and null is returned, so callers must check for null.
   */
  public synchronized Cursor query(String sql) {
    Cursor cursor = null;

    SQLiteDatabase db = getReadableDatabase();
    LogUtils.d(LOG_TAG, sql);

    try {
      cursor = db.rawQuery(sql, null);
      // Places the cursor before the first row, so a caller's moveToNext loop starts at row 0.
      cursor.moveToPosition(-1);
    } catch (Exception e) {
      LogUtils.e(LOG_TAG, e.getMessage());
      // The handle is closed only on this path, because on success the returned cursor still needs
      // the open connection.
      db.close();
    }
    return cursor;
  }

  /**
   * Each upgradeFromVersionN takes the schema from version N to N+1, and both onCreate and
   * onUpgrade run the steps in order.
   */
  private void upgradeFromVersion1(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS books_for_sale(" +
                 "id INTEGER, " +
                 "hash TEXT, " +
                 "json TEXT" +
                 ")");
  }

  /**
   * inventory and inventory_config are dropped again by upgradeFromVersion15, so they exist only
   * for databases between versions 3 and 15.
   */
  private void upgradeFromVersion2(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS book_poster("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS inventory("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS inventory_config("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");

    db.execSQL("CREATE TABLE IF NOT EXISTS features("
             + "book_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT"
             + ")");
  }

  private void upgradeFromVersion3(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS book_survey_config("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS book_survey_progress("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
  }

  /**
   * The ALTER and CREATE INDEX statements here have no IF NOT EXISTS guard, so this step can run
   * only once per database. The chaining in onCreate and onUpgrade keeps it to once.
   */
  private void upgradeFromVersion4(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS community_config ("
             + "id INTEGER, "
             + "hash TEXT, "
             + "json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS community_folders ("
             + "community_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS community_user_data ("
             + "community_id INTEGER,"
             + "user_id INTEGER,"
             + "hash TEXT,"
             + "json TEXT)");
    db.execSQL("ALTER TABLE login_session ADD COLUMN web_socket_url TEXT");
    // No type is given, so SQLite creates shelf_id with no type affinity and stores values as they
    // are given.
    db.execSQL("ALTER TABLE per_user_book_state ADD COLUMN shelf_id");
    // Lets lookups by book_id in per_user_book_state and by id in book_summary use an index rather
    // than scanning the whole table.
    db.execSQL("CREATE INDEX book_id_index ON per_user_book_state (book_id)");
    db.execSQL("CREATE INDEX id_index ON book_summary (id)");
  }

  private void upgradeFromVersion5(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS user_contact (user_id INTEGER, book_id INTEGER, hash TEXT, json TEXT)");
  }

  private void upgradeFromVersion6(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS community_messages("
             + "community_id INTEGER, "
             + "topic_id INTEGER, "
             + "message_id INTEGER, "
             + "json TEXT"
             + ")");
  }

  private void upgradeFromVersion7(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS tutorials("
             + "entity_type INTEGER, "
             + "entity_id INTEGER, "
             + "viewed_tutorial INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
  }

  private void upgradeFromVersion8(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS book_config_model("
             + "book_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS content_model("
             + "content_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS content_summary_model("
             + "content_id INTEGER, "
             + "shelf_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS content_config_model("
             + "owner_book_id INTEGER, "
             + "hash TEXT, "
             + "json TEXT"
             + ")");
    db.execSQL("CREATE TABLE IF NOT EXISTS library_shelf_model("
             + "id INTEGER, "
             + "site_id INTEGER, "
             + "title TEXT, "
             + "books_json TEXT)");
  }

  private void upgradeFromVersion9(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS forum_config (id INTEGER, hash TEXT, json TEXT)");
  }

  private void upgradeFromVersion10(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS contacts_config (id INTEGER, hash TEXT, json TEXT)");
  }

  private void upgradeFromVersion11(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS live_stream_config (id INTEGER, hash TEXT, json TEXT)");
  }

  /**
   * The drop discards all stored helpdesk rows. upgradeFromVersion13 recreates the tables empty in
   * the next step.
   */
  private void upgradeFromVersion12(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS helpdesk_cases_page_hash");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_case");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_config");
    db.execSQL("DROP TABLE IF EXISTS prepared_responses");
    db.execSQL("CREATE TABLE IF NOT EXISTS support_config (id INTEGER, hash TEXT, json TEXT)");
  }

  /**
   * Brings back the four tables dropped by step 12 with their original columns and adds the
   * viewed_tutorial_registration column to tutorials.
   */
  private void upgradeFromVersion13(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_cases_page_hash"
                 + "(helpdesk_id INTEGER, hash TEXT, page_no INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_case"
                 + "(helpdesk_id INTEGER, case_id INTEGER, hash TEXT ,json TEXT, modified_date TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_config"
                 + "(book_id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS prepared_responses (helpdesk_id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("ALTER TABLE tutorials ADD COLUMN viewed_tutorial_registration INTEGER");
  }

  private void upgradeFromVersion14(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS lightweight_shelves (site_id INTEGER, json TEXT)");
  }

  private void upgradeFromVersion15(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS inventory");
    db.execSQL("DROP TABLE IF EXISTS inventory_config");
  }

  /**
   * Because of IF NOT EXISTS these statements change nothing when step 13 has already created the
   * tables. They only act on a database that is missing any of them.
   */
  private void upgradeFromVersion16(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_cases_page_hash"
             + "(helpdesk_id INTEGER, hash TEXT, page_no INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_case"
             + "(helpdesk_id INTEGER, case_id INTEGER, hash TEXT ,json TEXT, modified_date TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_config(book_id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS prepared_responses (helpdesk_id INTEGER, hash TEXT, json TEXT)");
  }

  private void upgradeFromVersion17(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS book_all(book_id INTEGER, json TEXT)");
  }

  /**
   * Each table dropped and then recreated here loses its rows. site_summary goes from id, hash and
   * site_data to site_id and json, and lightweight_shelves gains a hash column.
   */
  private void upgradeFromVersion18(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS site_summary");
    db.execSQL("CREATE TABLE IF NOT EXISTS site_summary(site_id INTEGER, json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS site_features(site_id INTEGER, json TEXT)");
    // Once login_message is dropped, the login_message_id column in login_session no longer points
    // to any table made by this helper.
    db.execSQL("DROP TABLE IF EXISTS login_message");
    db.execSQL("CREATE TABLE IF NOT EXISTS user_session(site_id INTEGER, json TEXT)");
    db.execSQL("DROP TABLE IF EXISTS lightweight_shelves");
    db.execSQL("CREATE TABLE IF NOT EXISTS lightweight_shelves (site_id INTEGER, hash TEXT, json TEXT)");
  }

  /**
   * Each downgradeToVersionN undoes upgradeFromVersionN. onDowngrade runs them from the highest
   * number down.
   */
  private void downgradeToVersion1(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS books_for_sale");
  }

  /**
   * The IF EXISTS guards let this work both when step 15 has already removed the inventory tables
   * and when it has not.
   */
  private void downgradeToVersion2(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS book_poster");
    db.execSQL("DROP TABLE IF EXISTS inventory");
    db.execSQL("DROP TABLE IF EXISTS inventory_config");
    db.execSQL("DROP TABLE IF EXISTS features");
  }

  private void downgradeToVersion3(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS book_survey_config");
    db.execSQL("DROP TABLE IF EXISTS book_survey_progress");
  }

  private void downgradeToVersion4(SQLiteDatabase db) {
    db.execSQL("DROP TABLE community_config");
    db.execSQL("DROP TABLE IF EXISTS community_folders");
    db.execSQL("DROP TABLE TABLE IF EXISTS community_users");
    db.execSQL("DROP TABLE TABLE IF EXISTS community_user_data");
    db.execSQL("ALTER TABLE login_session DROP COLUMN web_socket_url TEXT");
  }

  private void downgradeToVersion5(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS user_contact");
  }

  private void downgradeToVersion6(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS community_messages");
  }

  private void downgradeToVersion7(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS tutorials");
  }

  private void downgradeToVersion8(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS book_config_model");
    db.execSQL("DROP TABLE IF EXISTS content_model");
    db.execSQL("DROP TABLE IF EXISTS content_config_model");
    db.execSQL("DROP TABLE IF EXISTS content_summary_model");
    db.execSQL("DROP TABLE IF EXISTS library_shelf_model");
  }

  private void downgradeToVersion9(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS forum_config");
  }

  private void downgradeToVersion10(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS contacts_config");
  }

  private void downgradeToVersion11(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS live_stream_config");
  }

  /**
   * Undoes step 12 by recreating the four helpdesk tables with their original columns, which come
   * back empty, and then dropping support_config.
   */
  private void downgradeToVersion12(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_cases_page_hash(helpdesk_id INTEGER, hash TEXT, page_no INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_case(helpdesk_id INTEGER, case_id INTEGER, hash TEXT ,json TEXT, modified_date TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS helpdesk_config(book_id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS prepared_responses (helpdesk_id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("DROP TABLE IF EXISTS support_config");
  }

  private void downgradeToVersion13(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS helpdesk_cases_page_hash");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_case");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_config");
    db.execSQL("DROP TABLE IF EXISTS prepared_responses");
    db.execSQL("ALTER TABLE tutorials DROP COLUMN viewed_tutorial_registration INTEGER");
  }

  private void downgradeToVersion14(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS lightweight_shelves");
  }

  /**
   * Recreates the two tables that step 15 dropped. Their earlier rows are not restored.
   */
  private void downgradeToVersion15(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS inventory(id INTEGER, hash TEXT, json TEXT)");
    db.execSQL("CREATE TABLE IF NOT EXISTS inventory_config(id INTEGER, hash TEXT, json TEXT)");
  }

  private void downgradeToVersion16(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS helpdesk_cases_page_hash");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_case");
    db.execSQL("DROP TABLE IF EXISTS helpdesk_config");
    db.execSQL("DROP TABLE IF EXISTS prepared_responses");
  }

  private void downgradeToVersion17(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS book_all");
  }

  /**
   * Removes the tables step 18 added and recreates site_summary and lightweight_shelves.
   * login_session, login_message and user are created only if absent, so any existing table keeps
   * its current columns.
   */
  private void downgradeToVersion18(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS site_summary");
    db.execSQL("CREATE TABLE IF NOT EXISTS site_summary(site_id INTEGER, json TEXT)");
    db.execSQL("DROP TABLE IF EXISTS site_features");
    db.execSQL("CREATE TABLE IF NOT EXISTS login_session(email TEXT, login_message_id INTEGER,server_version TEXT, session_id TEXT, user_id INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS login_message(id INTEGER PRIMARY KEY AUTOINCREMENT, action_button_text TEXT, action_url TEXT, blocks_app INTEGER, text TEXT)");
    db.execSQL("DROP TABLE IF EXISTS user_session");
    db.execSQL("CREATE TABLE IF NOT EXISTS user(id INTEGER, first_name TEXT, last_name TEXT)");
    db.execSQL("DROP TABLE IF EXISTS lightweight_shelves");
    db.execSQL("CREATE TABLE IF NOT EXISTS lightweight_shelves (site_id INTEGER, json TEXT)");
  }
}
