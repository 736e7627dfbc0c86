/*
 * Declares the Room data-access contract for the LibrarySummary table: insert a row, replacing any
 * conflicting row, delete every row, and observe the row whose userId matches the argument as
 * LiveData.
 */
package com.solvoto.devel.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.solvoto.devel.database.model.LibrarySummary;

@Dao
public interface LibrarySummaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LibrarySummary librarySummary);

    @Query("DELETE FROM LibrarySummary")
    void clearTable();

    @Query("SELECT * FROM LibrarySummary WHERE userId LIKE :userId")
    LiveData<LibrarySummary> getLibarySummary(String userId);
}
