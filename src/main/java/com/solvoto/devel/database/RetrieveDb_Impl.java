/*
 * Implements the Room database behind RetrieveDb over five tables: UserSession, SiteSummary,
 * SiteRegistration, SiteFeatures and LibrarySummary. createOpenHelper passes Room a delegate at
 * schema version 2 that creates or drops those tables, runs any registered callbacks, and after a
 * migration checks each table's shape on disk against the expected columns. The invalidation
 * tracker watches the same five tables, so observers hear of writes to any of them. Each DAO
 * accessor builds its DAO once, bound to this database, and caches it for later calls from any
 * thread. clearAllTables empties every table in one transaction, then checkpoints and compacts the
 * file.
 */
package com.solvoto.devel.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.solvoto.devel.database.dao.LibrarySummaryDao;
import com.solvoto.devel.database.dao.LibrarySummaryDao_Impl;
import com.solvoto.devel.database.dao.SiteFeaturesDao;
import com.solvoto.devel.database.dao.SiteFeaturesDao_Impl;
import com.solvoto.devel.database.dao.SiteRegistrationDao;
import com.solvoto.devel.database.dao.SiteRegistrationDao_Impl;
import com.solvoto.devel.database.dao.SiteSummaryDao;
import com.solvoto.devel.database.dao.SiteSummaryDao_Impl;
import com.solvoto.devel.database.dao.UserSessionDao;
import com.solvoto.devel.database.dao.UserSessionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room instantiates this subclass of RetrieveDb and uses its overrides to open, validate, observe
 * and clear the database.
 */
@SuppressWarnings("all")
public class RetrieveDb_Impl extends RetrieveDb {
  /**
   * Each DAO field starts null and is filled on first use by its accessor; volatile makes a DAO
   * assigned inside the lock visible to threads that read the field without taking the lock.
   */
  private volatile UserSessionDao _userSessionDao;

  private volatile SiteSummaryDao _siteSummaryDao;

  private volatile SiteRegistrationDao _siteRegistrationDao;

  private volatile SiteFeaturesDao _siteFeaturesDao;

  private volatile LibrarySummaryDao _librarySummaryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 and the string stored in room_master_table below are what
    // RoomOpenHelper compares on open to decide whether to create, migrate or accept the existing
    // file, so the string passed here must match the one inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run on a file where some tables already exist without failing;
        // the primary key column of each table is declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserSession` (`sessionId` TEXT NOT NULL, `siteId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `email` TEXT, `serverVersion` TEXT, `websocketUrl` TEXT, PRIMARY KEY(`sessionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SiteSummary` (`id` INTEGER NOT NULL, `backgroundColor` TEXT, `description` TEXT, `domain` TEXT, `faviconUrl` TEXT, `iconUrl` TEXT, `logoUrl` TEXT, `roundedIconUrl` TEXT, `shortTitle` TEXT, `title` TEXT, `storeAvailable` INTEGER NOT NULL, `storeEnabled` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SiteRegistration` (`siteId` INTEGER NOT NULL, `registrationMode` INTEGER NOT NULL, `registrationIntroductionModel` TEXT, PRIMARY KEY(`siteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SiteFeatures` (`siteId` INTEGER NOT NULL, `features` TEXT, PRIMARY KEY(`siteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LibrarySummary` (`userId` INTEGER NOT NULL, `showMobileAd` INTEGER NOT NULL, `registrationIncomplete` INTEGER NOT NULL, `shelves` TEXT, PRIMARY KEY(`userId`))");
        // Room keeps its schema marker in this table; the fixed id 42 with INSERT OR REPLACE means
        // there is only ever one marker row, overwritten on each create.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6c0dbc93e2f017d55de667f3c718c253\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `UserSession`");
        _db.execSQL("DROP TABLE IF EXISTS `SiteSummary`");
        _db.execSQL("DROP TABLE IF EXISTS `SiteRegistration`");
        _db.execSQL("DROP TABLE IF EXISTS `SiteFeatures`");
        _db.execSQL("DROP TABLE IF EXISTS `LibrarySummary`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so the loop is guarded;
        // callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before user callbacks
        // run, so a callback's onOpen sees a database that is already attached and tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with the one read from disk,
        // table by table, stopping at the first mismatch; the map's initial capacity equals that
        // table's column count, 6 here.
        final HashMap<String, TableInfo.Column> _columnsUserSession = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, SQL type, not-null flag and position in the primary key;
        // sessionId is TEXT, NOT NULL and the first and only key column, while 0 marks a column
        // outside the key.
        _columnsUserSession.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 1));
        _columnsUserSession.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0));
        _columnsUserSession.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsUserSession.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserSession.put("serverVersion", new TableInfo.Column("serverVersion", "TEXT", false, 0));
        _columnsUserSession.put("websocketUrl", new TableInfo.Column("websocketUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSession = new TableInfo("UserSession", _columnsUserSession, _foreignKeysUserSession, _indicesUserSession);
        // Reads the table as it exists after the migration, including its columns, foreign keys
        // and indices; the expected sets for foreign keys and indices are empty, so any extra key
        // or index on disk also makes the comparison fail.
        final TableInfo _existingUserSession = TableInfo.read(_db, "UserSession");
        // A mismatch throws with both shapes in the message, so the opening of the database fails
        // rather than running against a table that differs from the one expected.
        if (! _infoUserSession.equals(_existingUserSession)) {
          throw new IllegalStateException("Migration didn't properly handle UserSession(com.solvoto.devel.database.model.UserSession).\n"
                  + " Expected:\n" + _infoUserSession + "\n"
                  + " Found:\n" + _existingUserSession);
        }
        // storeAvailable is NOT NULL while storeEnabled is nullable, matching the CREATE statement
        // above; changing either in one place and not the other fails validation after a
        // migration.
        final HashMap<String, TableInfo.Column> _columnsSiteSummary = new HashMap<String, TableInfo.Column>(12);
        _columnsSiteSummary.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSiteSummary.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0));
        _columnsSiteSummary.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSiteSummary.put("domain", new TableInfo.Column("domain", "TEXT", false, 0));
        _columnsSiteSummary.put("faviconUrl", new TableInfo.Column("faviconUrl", "TEXT", false, 0));
        _columnsSiteSummary.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
        _columnsSiteSummary.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0));
        _columnsSiteSummary.put("roundedIconUrl", new TableInfo.Column("roundedIconUrl", "TEXT", false, 0));
        _columnsSiteSummary.put("shortTitle", new TableInfo.Column("shortTitle", "TEXT", false, 0));
        _columnsSiteSummary.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSiteSummary.put("storeAvailable", new TableInfo.Column("storeAvailable", "INTEGER", true, 0));
        _columnsSiteSummary.put("storeEnabled", new TableInfo.Column("storeEnabled", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSiteSummary = new TableInfo("SiteSummary", _columnsSiteSummary, _foreignKeysSiteSummary, _indicesSiteSummary);
        final TableInfo _existingSiteSummary = TableInfo.read(_db, "SiteSummary");
        if (! _infoSiteSummary.equals(_existingSiteSummary)) {
          throw new IllegalStateException("Migration didn't properly handle SiteSummary(com.solvoto.devel.database.model.SiteSummary).\n"
                  + " Expected:\n" + _infoSiteSummary + "\n"
                  + " Found:\n" + _existingSiteSummary);
        }
        final HashMap<String, TableInfo.Column> _columnsSiteRegistration = new HashMap<String, TableInfo.Column>(3);
        _columnsSiteRegistration.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 1));
        _columnsSiteRegistration.put("registrationMode", new TableInfo.Column("registrationMode", "INTEGER", true, 0));
        _columnsSiteRegistration.put("registrationIntroductionModel", new TableInfo.Column("registrationIntroductionModel", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteRegistration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteRegistration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSiteRegistration = new TableInfo("SiteRegistration", _columnsSiteRegistration, _foreignKeysSiteRegistration, _indicesSiteRegistration);
        final TableInfo _existingSiteRegistration = TableInfo.read(_db, "SiteRegistration");
        if (! _infoSiteRegistration.equals(_existingSiteRegistration)) {
          throw new IllegalStateException("Migration didn't properly handle SiteRegistration(com.solvoto.devel.database.model.SiteRegistration).\n"
                  + " Expected:\n" + _infoSiteRegistration + "\n"
                  + " Found:\n" + _existingSiteRegistration);
        }
        final HashMap<String, TableInfo.Column> _columnsSiteFeatures = new HashMap<String, TableInfo.Column>(2);
        _columnsSiteFeatures.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 1));
        _columnsSiteFeatures.put("features", new TableInfo.Column("features", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSiteFeatures = new TableInfo("SiteFeatures", _columnsSiteFeatures, _foreignKeysSiteFeatures, _indicesSiteFeatures);
        final TableInfo _existingSiteFeatures = TableInfo.read(_db, "SiteFeatures");
        if (! _infoSiteFeatures.equals(_existingSiteFeatures)) {
          throw new IllegalStateException("Migration didn't properly handle SiteFeatures(com.solvoto.devel.database.model.SiteFeatures).\n"
                  + " Expected:\n" + _infoSiteFeatures + "\n"
                  + " Found:\n" + _existingSiteFeatures);
        }
        // LibrarySummary is keyed by userId, while SiteRegistration and SiteFeatures above are
        // keyed by siteId, so each holds at most one row per user or per site.
        final HashMap<String, TableInfo.Column> _columnsLibrarySummary = new HashMap<String, TableInfo.Column>(4);
        _columnsLibrarySummary.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
        _columnsLibrarySummary.put("showMobileAd", new TableInfo.Column("showMobileAd", "INTEGER", true, 0));
        _columnsLibrarySummary.put("registrationIncomplete", new TableInfo.Column("registrationIncomplete", "INTEGER", true, 0));
        _columnsLibrarySummary.put("shelves", new TableInfo.Column("shelves", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLibrarySummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLibrarySummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLibrarySummary = new TableInfo("LibrarySummary", _columnsLibrarySummary, _foreignKeysLibrarySummary, _indicesLibrarySummary);
        final TableInfo _existingLibrarySummary = TableInfo.read(_db, "LibrarySummary");
        if (! _infoLibrarySummary.equals(_existingLibrarySummary)) {
          throw new IllegalStateException("Migration didn't properly handle LibrarySummary(com.solvoto.devel.database.model.LibrarySummary).\n"
                  + " Expected:\n" + _infoLibrarySummary + "\n"
                  + " Found:\n" + _existingLibrarySummary);
        }
      }
    }, "6c0dbc93e2f017d55de667f3c718c253", "75926a26c205a659efd5db92b4f9adf8");
    // The helper opens the file named in the Room configuration and routes its create, upgrade and
    // open events through the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite implementation is chosen by the
    // caller's configuration rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names listed here must be the same tables created above, otherwise writes to an unlisted
    // table would not reach observers.
    return new InvalidationTracker(this, "UserSession","SiteSummary","SiteRegistration","SiteFeatures","LibrarySummary");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so they either all take effect or, if one throws,
      // none are committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserSession`");
      _db.execSQL("DELETE FROM `SiteSummary`");
      _db.execSQL("DELETE FROM `SiteRegistration`");
      _db.execSQL("DELETE FROM `SiteFeatures`");
      _db.execSQL("DELETE FROM `LibrarySummary`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if an outer transaction is
      // still open, for example when clearAllTables is called inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserSessionDao userSessionDao() {
    // Once the DAO exists this unlocked read returns it without synchronization; only the first
    // callers take the lock.
    if (_userSessionDao != null) {
      return _userSessionDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a DAO; the later one returns the instance the first one stored.
        if(_userSessionDao == null) {
          _userSessionDao = new UserSessionDao_Impl(this);
        }
        return _userSessionDao;
      }
    }
  }

  @Override
  public SiteSummaryDao siteSummaryDao() {
    if (_siteSummaryDao != null) {
      return _siteSummaryDao;
    } else {
      synchronized(this) {
        if(_siteSummaryDao == null) {
          _siteSummaryDao = new SiteSummaryDao_Impl(this);
        }
        return _siteSummaryDao;
      }
    }
  }

  @Override
  public SiteRegistrationDao siteRegistrationDao() {
    if (_siteRegistrationDao != null) {
      return _siteRegistrationDao;
    } else {
      synchronized(this) {
        if(_siteRegistrationDao == null) {
          _siteRegistrationDao = new SiteRegistrationDao_Impl(this);
        }
        return _siteRegistrationDao;
      }
    }
  }

  @Override
  public SiteFeaturesDao siteFeaturesDao() {
    if (_siteFeaturesDao != null) {
      return _siteFeaturesDao;
    } else {
      synchronized(this) {
        if(_siteFeaturesDao == null) {
          _siteFeaturesDao = new SiteFeaturesDao_Impl(this);
        }
        return _siteFeaturesDao;
      }
    }
  }

  @Override
  public LibrarySummaryDao librarySummaryDao() {
    if (_librarySummaryDao != null) {
      return _librarySummaryDao;
    } else {
      synchronized(this) {
        if(_librarySummaryDao == null) {
          _librarySummaryDao = new LibrarySummaryDao_Impl(this);
        }
        return _librarySummaryDao;
      }
    }
  }
}
