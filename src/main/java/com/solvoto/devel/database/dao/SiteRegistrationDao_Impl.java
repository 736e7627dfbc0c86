/*
 * Implements SiteRegistrationDao on a RoomDatabase. Inserts go through an INSERT OR REPLACE
 * adapter inside a transaction, and clearTable runs a shared DELETE statement in its own
 * transaction. getSiteRegistration binds siteId into a pooled query that a ComputableLiveData
 * re-runs each time the invalidation tracker reports a write to SiteRegistration. registrationMode
 * is stored as a plain integer. The introduction model is written with
 * Converters.fromSiteRegistrationIntroductionModel and read back with
 * Converters.toSiteRegistrationIntroductionModel.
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
import com.solvoto.devel.database.model.SiteRegistration;

import java.util.Set;

public class SiteRegistrationDao_Impl implements SiteRegistrationDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfSiteRegistration;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SiteRegistrationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteRegistration = new EntityInsertionAdapter<SiteRegistration>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SiteRegistration`(`siteId`,`registrationMode`,`registrationIntroductionModel`) VALUES (?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, SiteRegistration value) {
        stmt.bindLong(1, value.getSiteId());
        // The mode is stored unchanged as an integer; the read side restores it with getInt.
        stmt.bindLong(2, value.getRegistrationMode());
        final String _tmp = Converters.fromSiteRegistrationIntroductionModel(value.getRegistrationIntroductionModel());
        // A null converter result becomes SQL NULL, because bindString does not accept null.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM SiteRegistration";
        return _query;
      }
    };
  }

  @Override
  public void insert(SiteRegistration siteRegistration) {
    // The transaction commits only when setTransactionSuccessful is reached; an exception from the
    // insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteRegistration.insert(siteRegistration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so the shared copy is always handed back.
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
  public LiveData<SiteRegistration> getSiteRegistration(int siteId) {
    final String _sql = "SELECT * FROM SiteRegistration WHERE siteId LIKE ?";
    // The query keeps its binding for as long as the LiveData exists, because every recompute
    // reuses it; the pool gets it back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // LIKE on the bound integer compares text forms; with no wildcard in the argument, siteId 7
    // matches only a stored 7.
    _statement.bindLong(_argIndex, siteId);
    return new ComputableLiveData<SiteRegistration>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SiteRegistration compute() {
        // The observer is created and registered on the first compute only. The tracker holds it
        // weakly, so this field keeps it reachable with the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("SiteRegistration") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to SiteRegistration invalidates the value, which makes
              // ComputableLiveData run compute again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("siteId");
          final int _cursorIndexOfRegistrationMode = _cursor.getColumnIndexOrThrow("registrationMode");
          final int _cursorIndexOfRegistrationIntroductionModel = _cursor.getColumnIndexOrThrow("registrationIntroductionModel");
          final SiteRegistration _result;
          // Only the first row is mapped; an empty result publishes null.
          if(_cursor.moveToFirst()) {
            _result = new SiteRegistration();
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            _result.setSiteId(_tmpSiteId);
            final int _tmpRegistrationMode;
            _tmpRegistrationMode = _cursor.getInt(_cursorIndexOfRegistrationMode);
            _result.setRegistrationMode(_tmpRegistrationMode);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRegistrationIntroductionModel);
            // getString returns null for a NULL column, so the converter may receive null here.
            _result.setRegistrationIntroductionModel(Converters.toSiteRegistrationIntroductionModel(_tmp));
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
