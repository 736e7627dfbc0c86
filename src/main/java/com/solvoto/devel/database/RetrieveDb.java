/*
 * Declares the Room database file "retrieve.db" with five entity tables, registering Converters so
 * their model and enum fields can be stored. Callers get one shared instance from getInstance and
 * reach each table through its DAO accessor.
 */
package com.solvoto.devel.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvoto.devel.database.dao.LibrarySummaryDao;
import com.solvoto.devel.database.dao.SiteFeaturesDao;
import com.solvoto.devel.database.dao.SiteRegistrationDao;
import com.solvoto.devel.database.dao.SiteSummaryDao;
import com.solvoto.devel.database.dao.UserSessionDao;
import com.solvoto.devel.database.model.LibrarySummary;
import com.solvoto.devel.database.model.SiteFeatures;
import com.solvoto.devel.database.model.SiteRegistration;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.database.model.UserSession;

/**
 * Raising the version without a migration relies on the destructive fallback below.
 */
@Database(entities = {UserSession.class, SiteSummary.class, SiteRegistration.class, SiteFeatures.class, LibrarySummary.class}, version = 2, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class RetrieveDb extends RoomDatabase {

    @Nullable
    private static RetrieveDb INSTANCE;

    public abstract UserSessionDao userSessionDao();
    public abstract SiteSummaryDao siteSummaryDao();
    public abstract SiteRegistrationDao siteRegistrationDao();
    public abstract SiteFeaturesDao siteFeaturesDao();
    public abstract LibrarySummaryDao librarySummaryDao();

    // Synchronized so concurrent first calls build only one database; only the first caller's
    // context is used, and later contexts are ignored.
    public static synchronized RetrieveDb getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            // fallbackToDestructiveMigration makes Room drop and recreate the tables when the
            // stored version differs and no migration exists, so cached rows are lost instead of
            // the open failing.
            INSTANCE = Room.databaseBuilder(context, RetrieveDb.class, "retrieve.db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }

    // Empties tables by calling each DAO's clearTable in turn; a new entity needs its DAO call
    // added here, or its table survives the clear.
    @Override
    public void clearAllTables() {
        userSessionDao().clearTable();
        siteSummaryDao().clearTable();
        siteRegistrationDao().clearTable();
        siteFeaturesDao().clearTable();
        librarySummaryDao().clearTable();
    }
}
