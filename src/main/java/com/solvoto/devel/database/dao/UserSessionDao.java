package com.solvoto.devel.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.solvoto.devel.database.model.UserSession;

import java.util.List;

/**
 * Room implements this interface. Every query reads or writes the UserSession table, so observers
 * of any LiveData here refresh on any change to that table.
 */
@Dao
public interface UserSessionDao {
	// This returns a LiveData object directly, Room knows how to execute this query asynchronously.
	@Query( "SELECT * FROM UserSession WHERE sessionId LIKE :sessionId" )
	LiveData< UserSession > getUserSession( String sessionId );

	@Query( "SELECT * FROM UserSession" )
	LiveData< List< UserSession > > getUserSessions();

	/**
	 * Emits null when no session matches the site and user pair, and only the first match when
	 * several do.
	 */
	@Query( "SELECT * FROM UserSession WHERE siteId LIKE :siteId AND userId LIKE :userId" )
	LiveData< UserSession > getUserSession( int siteId, int userId );

	/**
	 * Blocking form of the query above. It returns null when nothing matches and does not observe
	 * later changes.
	 */
	@Query( "SELECT * FROM UserSession WHERE siteId LIKE :siteId AND userId LIKE :userId" )
	UserSession getUserSessionData( int siteId, int userId );

	// Insert only once, if the session's id is already in the table, replace the old row.
	@Insert( onConflict = OnConflictStrategy.REPLACE )
	void insert( UserSession userSession );

	@Query( "DELETE FROM UserSession WHERE sessionId LIKE :sessionId" )
	void removeUserSession( String sessionId );

	/**
	 * Deletes every session row.
	 */
	@Query( "DELETE FROM UserSession" )
	void clearTable();
}
