/*
 * Declares the Room data-access contract for SiteSummary: insert a row, replacing on conflict,
 * delete all rows, and observe the row with a given id as LiveData.
 */
package com.solvoto.devel.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.solvoto.devel.database.model.SiteSummary;

@Dao
public interface SiteSummaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SiteSummary siteSummary);

    @Query("DELETE FROM SiteSummary")
    void clearTable();

    @Query("SELECT * FROM SiteSummary WHERE id LIKE :id")
    LiveData<SiteSummary> getSiteSummary(int id);
}
