/*
 * Declares the Room data-access contract for SiteRegistration rows: insert a row, replacing on
 * conflict, clear the table, and observe the row for a given siteId as LiveData that refreshes
 * after changes.
 */
package com.solvoto.devel.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.solvoto.devel.database.model.SiteRegistration;

@Dao
public interface SiteRegistrationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SiteRegistration siteRegistration);

    @Query("DELETE FROM SiteRegistration")
    void clearTable();

    @Query("SELECT * FROM SiteRegistration WHERE siteId LIKE :siteId")
    LiveData<SiteRegistration> getSiteRegistration(int siteId);
}
