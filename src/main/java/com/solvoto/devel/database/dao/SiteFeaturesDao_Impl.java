/*
 * Implements SiteFeaturesDao on a RoomDatabase. Rows are written through an INSERT OR REPLACE
 * adapter inside a transaction, and a shared DELETE statement clears the table in its own
 * transaction. getSiteFeatures binds the id once into a pooled query and wraps it in a
 * ComputableLiveData. That object registers a table observer on first compute and re-reads the row
 * whenever SiteFeatures is written. The features value is stored as a string produced by
 * Converters and rebuilt by Converters on read.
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
import com.solvoto.devel.database.model.SiteFeatures;

import java.util.Set;

public class SiteFeaturesDao_Impl implements SiteFeaturesDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfSiteFeatures;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SiteFeaturesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteFeatures = new EntityInsertionAdapter<SiteFeatures>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SiteFeatures`(`siteId`,`features`) VALUES (?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, SiteFeatures value) {
        stmt.bindLong(1, value.getSiteId());
        // A null converter result is bound with bindNull, because bindString does not accept null.
        final String _tmp = Converters.siteFeatureModelToString(value.getFeatures());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM SiteFeatures";
        return _query;
      }
    };
  }

  @Override
  public void insert(SiteFeatures siteFeatures) {
    // The insert only commits if setTransactionSuccessful runs; on an exception, endTransaction
    // rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteFeatures.insert(siteFeatures);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The shared DELETE statement is released only after endTransaction, inside finally, so it is
    // returned even if the delete fails.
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
  public LiveData<SiteFeatures> getSiteFeatures(int siteId) {
    final String _sql = "SELECT * FROM SiteFeatures WHERE siteId LIKE ?";
    // The bound query is reused by every recomputation, so it cannot be released here; finalize
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is bound as a long, and LIKE compares the text forms; siteId 12 matches a stored 12
    // but not 120, because the argument contains no wildcard.
    _statement.bindLong(_argIndex, siteId);
    return new ComputableLiveData<SiteFeatures>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SiteFeatures compute() {
        // The observer is registered lazily, on the first compute. The tracker keeps only a weak
        // reference, so this field holds it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("SiteFeatures") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A write to SiteFeatures marks the value stale, and ComputableLiveData calls
              // compute again to publish the new row.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("siteId");
          final int _cursorIndexOfFeatures = _cursor.getColumnIndexOrThrow("features");
          final SiteFeatures _result;
          // Only the first matching row is read; with none, the LiveData value is null.
          if(_cursor.moveToFirst()) {
            _result = new SiteFeatures();
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            _result.setSiteId(_tmpSiteId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFeatures);
            // A NULL column gives null from getString, and that null is what the converter
            // receives.
            _result.setFeatures(Converters.fromSiteFeatureModel(_tmp));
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
        _statement.release();
      }
    }.getLiveData();
  }
}
