/*
 * Implements LibrarySummaryDao on a RoomDatabase. An insertion adapter writes rows with INSERT OR
 * REPLACE, and a shared DELETE statement empties the table. The query method returns LiveData
 * backed by a ComputableLiveData, which re-runs its SELECT whenever the database's invalidation
 * tracker reports a change to LibrarySummary. Both write methods run inside a transaction, so a
 * change is committed as one unit before observers are told. Booleans are stored as 1 or 0, and
 * the shelves value passes through Converters in both directions.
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
import com.solvoto.devel.database.model.LibrarySummary;

import java.util.Set;

public class LibrarySummaryDao_Impl implements LibrarySummaryDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfLibrarySummary;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public LibrarySummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLibrarySummary = new EntityInsertionAdapter<LibrarySummary>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LibrarySummary`(`userId`,`showMobileAd`,`registrationIncomplete`,`shelves`) VALUES (?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, LibrarySummary value) {
        stmt.bindLong(1, value.getUserId());
        final int _tmp;
        // Booleans are bound as integers; for example, showMobileAd true binds 1 and false binds
        // 0.
        _tmp = value.isShowMobileAd() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRegistrationIncomplete() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // A null from the converter must go through bindNull, because bindString does not accept
        // null; the column then holds SQL NULL.
        final String _tmp_2 = Converters.libraryShelfSummaryModelToString(value.getShelves());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM LibrarySummary";
        return _query;
      }
    };
  }

  @Override
  public void insert(LibrarySummary librarySummary) {
    // endTransaction commits only if setTransactionSuccessful was reached, so an exception from
    // the insert rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLibrarySummary.insert(librarySummary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The shared statement is taken before the transaction and handed back in finally, after the
    // transaction ends, even when the delete throws.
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
  public LiveData<LibrarySummary> getLibarySummary(String userId) {
    // LIKE compares text, so the match ignores ASCII letter case, and a % or _ inside userId acts
    // as a wildcard rather than a literal.
    final String _sql = "SELECT * FROM LibrarySummary WHERE userId LIKE ?";
    // The pooled query stays bound for the life of the LiveData because every recomputation reuses
    // it; it goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds SQL NULL, and NULL LIKE anything is never true, so no row matches and
    // the LiveData value is null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return new ComputableLiveData<LibrarySummary>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected LibrarySummary compute() {
        // The observer is registered once, on the first compute. The tracker holds it only weakly,
        // so this field keeps it alive for as long as the LiveData is reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("LibrarySummary") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfShowMobileAd = _cursor.getColumnIndexOrThrow("showMobileAd");
          final int _cursorIndexOfRegistrationIncomplete = _cursor.getColumnIndexOrThrow("registrationIncomplete");
          final int _cursorIndexOfShelves = _cursor.getColumnIndexOrThrow("shelves");
          final LibrarySummary _result;
          // Only the first row is mapped; when the query returns no rows, the emitted value is
          // null.
          if(_cursor.moveToFirst()) {
            _result = new LibrarySummary();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final boolean _tmpShowMobileAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowMobileAd);
            // Any nonzero stored value reads back as true; for example, 1 or 2 gives true and 0
            // gives false.
            _tmpShowMobileAd = _tmp != 0;
            _result.setShowMobileAd(_tmpShowMobileAd);
            final boolean _tmpRegistrationIncomplete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRegistrationIncomplete);
            _tmpRegistrationIncomplete = _tmp_1 != 0;
            _result.setRegistrationIncomplete(_tmpRegistrationIncomplete);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfShelves);
            // getString yields null for a NULL column, and that null is passed to the converter
            // unchanged.
            _result.setShelves(Converters.fromLibraryShelfSummaryModel(_tmp_2));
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
