/*
 * Declares the Room data-access contract for SiteFeatures: insert a row, replacing on conflict,
 * delete all rows, and look up a row by siteId as LiveData that re-emits after the table changes.
 */
package com.solvoto.devel.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.solvoto.devel.database.model.SiteFeatures;

@Dao
public interface SiteFeaturesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SiteFeatures siteFeatures);

    @Query("DELETE FROM SiteFeatures")
    void clearTable();

    @Query("SELECT * FROM SiteFeatures WHERE siteId LIKE :siteId")
    LiveData<SiteFeatures> getSiteFeatures(int siteId);
}
