/*
 * Implements SiteSummaryDao on a RoomDatabase. It maps twelve columns between SiteSummary objects
 * and rows: the id, nine nullable strings, a boolean, and a nullable storeEnabled value converted
 * through Integer. Inserts use INSERT OR REPLACE inside a transaction, and clearTable runs a
 * shared DELETE in its own transaction. getSiteSummary binds the id into a pooled query owned by a
 * ComputableLiveData. That object registers a weak table observer on first compute and re-reads
 * the row after every write to SiteSummary, publishing null when no row matches.
 */
package com.solvoto.devel.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.solvoto.devel.database.Converters;
import com.solvoto.devel.database.model.SiteSummary;

import java.util.Set;

public class SiteSummaryDao_Impl implements SiteSummaryDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfSiteSummary;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SiteSummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder positions follow the column list in the INSERT string, so adding or
    // reordering a column means changing this string and every bind index below together.
    this.__insertionAdapterOfSiteSummary = new EntityInsertionAdapter<SiteSummary>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SiteSummary`(`id`,`backgroundColor`,`description`,`domain`,`faviconUrl`,`iconUrl`,`logoUrl`,`roundedIconUrl`,`shortTitle`,`title`,`storeAvailable`,`storeEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, SiteSummary value) {
        stmt.bindLong(1, value.getId());
        // Each string field is checked for null first, because bindString does not accept null; a
        // null field is stored as SQL NULL and later reads back as null through getString.
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBackgroundColor());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDomain());
        }
        if (value.getFaviconUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFaviconUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIconUrl());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLogoUrl());
        }
        if (value.getRoundedIconUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRoundedIconUrl());
        }
        if (value.getShortTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShortTitle());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        final int _tmp;
        // storeAvailable becomes 1 for true and 0 for false; on read, any nonzero value is true.
        _tmp = value.isStoreAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // The converter returns a nullable Integer; null is bound as SQL NULL, and any other value
        // is unboxed into bindLong.
        final Integer _tmp_1 = Converters.toInteger(value.getStoreEnabled());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM SiteSummary";
        return _query;
      }
    };
  }

  @Override
  public void insert(SiteSummary siteSummary) {
    // endTransaction commits only if setTransactionSuccessful was reached, so a failed insert is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteSummary.insert(siteSummary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The shared statement is taken before the transaction and returned in finally, after
    // endTransaction, so it goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public LiveData<SiteSummary> getSiteSummary(int id) {
    final String _sql = "SELECT * FROM SiteSummary WHERE id LIKE ?";
    // Every recomputation of the LiveData reuses this bound query, so it is released only in
    // finalize rather than after the first read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // LIKE compares the text of the bound integer with the stored id; with no wildcard, id 5
    // matches 5 but not 15 or 50.
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<SiteSummary>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SiteSummary compute() {
        // The observer is built and registered on the first compute. The tracker keeps only a weak
        // reference, so this field is what keeps it alive alongside the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("SiteSummary") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A write to SiteSummary marks the value stale, and ComputableLiveData runs compute
              // again to publish the current row.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the mapping does not depend on the column order of
          // SELECT *; a missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("backgroundColor");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDomain = _cursor.getColumnIndexOrThrow("domain");
          final int _cursorIndexOfFaviconUrl = _cursor.getColumnIndexOrThrow("faviconUrl");
          final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("iconUrl");
          final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logoUrl");
          final int _cursorIndexOfRoundedIconUrl = _cursor.getColumnIndexOrThrow("roundedIconUrl");
          final int _cursorIndexOfShortTitle = _cursor.getColumnIndexOrThrow("shortTitle");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfStoreAvailable = _cursor.getColumnIndexOrThrow("storeAvailable");
          final int _cursorIndexOfStoreEnabled = _cursor.getColumnIndexOrThrow("storeEnabled");
          final SiteSummary _result;
          // Only the first row is mapped; an empty result sets the LiveData value to null.
          if(_cursor.moveToFirst()) {
            _result = new SiteSummary();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            _result.setBackgroundColor(_tmpBackgroundColor);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _result.setDomain(_tmpDomain);
            final String _tmpFaviconUrl;
            _tmpFaviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            _result.setFaviconUrl(_tmpFaviconUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _result.setIconUrl(_tmpIconUrl);
            final String _tmpLogoUrl;
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            _result.setLogoUrl(_tmpLogoUrl);
            final String _tmpRoundedIconUrl;
            _tmpRoundedIconUrl = _cursor.getString(_cursorIndexOfRoundedIconUrl);
            _result.setRoundedIconUrl(_tmpRoundedIconUrl);
            final String _tmpShortTitle;
            _tmpShortTitle = _cursor.getString(_cursorIndexOfShortTitle);
            _result.setShortTitle(_tmpShortTitle);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final boolean _tmpStoreAvailable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStoreAvailable);
            _tmpStoreAvailable = _tmp != 0;
            _result.setStoreAvailable(_tmpStoreAvailable);
            final Integer _tmp_1;
            // The null check comes first because getInt would report a NULL column as 0; with the
            // check, toEnablementState receives null rather than a 0 that a stored 0 would also
            // produce.
            if (_cursor.isNull(_cursorIndexOfStoreEnabled)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfStoreEnabled);
            }
            _result.setStoreEnabled(Converters.toEnablementState(_tmp_1));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back once this ComputableLiveData is garbage collected, since
        // compute may still need it until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
