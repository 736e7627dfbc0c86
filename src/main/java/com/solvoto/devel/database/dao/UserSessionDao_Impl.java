/*
 * Implements the UserSession data access methods on top of one RoomDatabase that every method
 * shares. Writes go through an insertion adapter or one of two reusable shared statements, and
 * each runs inside its own transaction. Reads bind their arguments into a RoomSQLiteQuery and copy
 * cursor rows into UserSession objects by column name. The three LiveData readers wrap their query
 * in a ComputableLiveData. On its first compute it registers a weak invalidation observer on the
 * UserSession table, so a later change to that table reruns the query. getUserSessionData instead
 * runs the query directly in the caller and releases it at once.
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

import com.solvoto.devel.database.model.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings( "unchecked" )
public class UserSessionDao_Impl implements UserSessionDao {
	/**
	 * Database behind every statement, transaction, query and invalidation tracker used in this
	 * class.
	 */
	private final   RoomDatabase                                 db;
	/**
	 * Builds the INSERT OR REPLACE statement once and binds each UserSession into it.
	 */
	private final   EntityInsertionAdapter< UserSession >        insertionAdapter;
	/**
	 * The two shared statements are acquired and released on each call, so the compiled SQL can be
	 * reused instead of prepared again.
	 */
	private final   SharedSQLiteStatement                        removeUserSessionStatement;
	private final   SharedSQLiteStatement                        clearTableStatement;

	public UserSessionDao_Impl( RoomDatabase db ) {
		this.db = db;
		this.insertionAdapter = new EntityInsertionAdapter< UserSession >( db ) {
			@Override
			public String createQuery() {
				// The column order here fixes bind indexes 1 to 6 in bind below, so a new column
				// must be added in both places. OR REPLACE deletes a row that conflicts on a key
				// and writes the new one.
				return "INSERT OR REPLACE INTO `UserSession`(`sessionId`,`siteId`,`userId`,`email`,`serverVersion`,`websocketUrl`) VALUES (?,?,?,?,?,?)";
			}

			@Override
			public void bind( SupportSQLiteStatement stmt, UserSession value ) {
				// String fields may be null and are then written as SQL NULL through bindNull
				// rather than bindString.
				if ( value.getSessionId() == null ) {
					stmt.bindNull( 1 );
				} else {
					stmt.bindString( 1, value.getSessionId() );
				}
				// siteId and userId are ints widened to long, so they are always bound as values
				// and never as NULL.
				stmt.bindLong( 2, value.getSiteId() );
				stmt.bindLong( 3, value.getUserId() );
				if ( value.getEmail() == null ) {
					stmt.bindNull( 4 );
				} else {
					stmt.bindString( 4, value.getEmail() );
				}
				if ( value.getServerVersion() == null ) {
					stmt.bindNull( 5 );
				} else {
					stmt.bindString( 5, value.getServerVersion() );
				}
				if ( value.getWebsocketUrl() == null ) {
					stmt.bindNull( 6 );
				} else {
					stmt.bindString( 6, value.getWebsocketUrl() );
				}
			}
		};
		this.removeUserSessionStatement = new SharedSQLiteStatement( db ) {
			@Override
			public String createQuery() {
				return "DELETE FROM UserSession WHERE sessionId LIKE ?";
			}
		};
		this.clearTableStatement = new SharedSQLiteStatement( db ) {
			@Override
			public String createQuery() {
				return "DELETE FROM UserSession";
			}
		};
	}

	@Override
	public void insert( final UserSession userSession ) {
		// A throw from insert skips setTransactionSuccessful, so endTransaction rolls the write
		// back. Only a completed insert is committed.
		this.db.beginTransaction();
		try {
			this.insertionAdapter.insert( userSession );
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	@Override
	public void removeUserSession( String sessionId ) {
		// The statement is acquired before the transaction and released in finally after
		// endTransaction, so it is handed back even when the delete throws.
		final SupportSQLiteStatement _stmt = this.removeUserSessionStatement.acquire();
		this.db.beginTransaction();
		try {
			// A null id is bound as NULL, and LIKE NULL matches no row, so the call then deletes
			// nothing.
			if ( sessionId == null ) {
				_stmt.bindNull( 1 );
			} else {
				_stmt.bindString( 1, sessionId );
			}
			// The count of deleted rows is returned by executeUpdateDelete but not used.
			_stmt.executeUpdateDelete();
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
			this.removeUserSessionStatement.release( _stmt );
		}
	}

	@Override
	public void clearTable() {
		// Deletes every row in one transaction. Once committed, the change invalidates the table
		// for the LiveData readers below.
		final SupportSQLiteStatement _stmt = this.clearTableStatement.acquire();
		this.db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
			this.clearTableStatement.release( _stmt );
		}
	}

	@Override
	@NonNull
	public LiveData< UserSession > getUserSession( String sessionId ) {
		// The id is bound once here, so every later recompute of this LiveData reruns the query
		// with the same argument.
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire( "SELECT * FROM UserSession WHERE sessionId LIKE ?", 1 );
		if ( sessionId == null ) {
			_sql.bindNull( 1 );
		} else {
			_sql.bindString( 1, sessionId );
		}
		// The query runs in compute. It runs again after invalidate() marks the value stale.
		return new ComputableLiveData< UserSession >() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected UserSession compute() {
				// The observer is made on the first compute only and kept in a field. That stops
				// it from being added twice, and it stays reachable while the tracker holds it
				// weakly.
				if ( this._observer == null ) {
					this._observer = new InvalidationTracker.Observer( "UserSession" ) {
						@Override
						public void onInvalidated( @NonNull Set< String > tables ) {
							// Any change to the UserSession table lands here. invalidate() then
							// schedules a fresh compute that reads the new rows.
							invalidate();
						}
					};
					UserSessionDao_Impl.this.db.getInvalidationTracker().addWeakObserver( this._observer );
				}
				final Cursor _cursor = UserSessionDao_Impl.this.db.query( _sql );
				try {
					// Indexes are looked up by name, so the column order of SELECT * does not
					// matter. A missing column throws instead of reading the wrong data.
					final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow( "sessionId" );
					final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow( "siteId" );
					final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow( "userId" );
					final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow( "email" );
					final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow( "serverVersion" );
					final int _cursorIndexOfWebsocketUrl = _cursor.getColumnIndexOrThrow( "websocketUrl" );
					final UserSession _result;
					// Only the first row is used. If two rows match, the second is ignored. With
					// no match the LiveData emits null.
					if ( _cursor.moveToFirst() ) {
						_result = new UserSession();
						final String _tmpSessionId;
						_tmpSessionId = _cursor.getString( _cursorIndexOfSessionId );
						_result.setSessionId( _tmpSessionId );
						final int _tmpSiteId;
						_tmpSiteId = _cursor.getInt( _cursorIndexOfSiteId );
						_result.setSiteId( _tmpSiteId );
						final int _tmpUserId;
						_tmpUserId = _cursor.getInt( _cursorIndexOfUserId );
						_result.setUserId( _tmpUserId );
						final String _tmpEmail;
						_tmpEmail = _cursor.getString( _cursorIndexOfEmail );
						_result.setEmail( _tmpEmail );
						final String _tmpServerVersion;
						_tmpServerVersion = _cursor.getString( _cursorIndexOfServerVersion );
						_result.setServerVersion( _tmpServerVersion );
						final String _tmpWebsocketUrl;
						_tmpWebsocketUrl = _cursor.getString( _cursorIndexOfWebsocketUrl );
						_result.setWebsocketUrl( _tmpWebsocketUrl );
					} else {
						_result = null;
					}
					return _result;
				} finally {
					// The cursor is closed after every compute. The query object stays held,
					// because later recomputes need it.
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// The query goes back to its pool only when this object is garbage collected,
				// since compute may run it again at any time before then.
				_sql.release();
			}
		}.getLiveData();
	}

	@Override
	@NonNull
	public LiveData< List< UserSession > > getUserSessions() {
		// No arguments, so the query is acquired with zero bind slots.
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire( "SELECT * FROM UserSession", 0 );
		return new ComputableLiveData< List< UserSession > >() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected List< UserSession > compute() {
				if ( this._observer == null ) {
					this._observer = new InvalidationTracker.Observer( "UserSession" ) {
						@Override
						public void onInvalidated( @NonNull Set< String > tables ) {
							invalidate();
						}
					};
					UserSessionDao_Impl.this.db.getInvalidationTracker().addWeakObserver( this._observer );
				}
				final Cursor _cursor = UserSessionDao_Impl.this.db.query( _sql );
				try {
					final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow( "sessionId" );
					final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow( "siteId" );
					final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow( "userId" );
					final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow( "email" );
					final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow( "serverVersion" );
					final int _cursorIndexOfWebsocketUrl = _cursor.getColumnIndexOrThrow( "websocketUrl" );
					// The list is sized from the row count. An empty table yields an empty list,
					// never null.
					final List< UserSession > _result = new ArrayList< UserSession >( _cursor.getCount() );
					// The cursor starts before the first row, so moveToNext visits each row
					// exactly once. For example, three rows give three items in cursor order.
					while ( _cursor.moveToNext() ) {
						final UserSession _item;
						_item = new UserSession();
						final String _tmpSessionId;
						_tmpSessionId = _cursor.getString( _cursorIndexOfSessionId );
						_item.setSessionId( _tmpSessionId );
						final int _tmpSiteId;
						_tmpSiteId = _cursor.getInt( _cursorIndexOfSiteId );
						_item.setSiteId( _tmpSiteId );
						final int _tmpUserId;
						_tmpUserId = _cursor.getInt( _cursorIndexOfUserId );
						_item.setUserId( _tmpUserId );
						final String _tmpEmail;
						_tmpEmail = _cursor.getString( _cursorIndexOfEmail );
						_item.setEmail( _tmpEmail );
						final String _tmpServerVersion;
						_tmpServerVersion = _cursor.getString( _cursorIndexOfServerVersion );
						_item.setServerVersion( _tmpServerVersion );
						final String _tmpWebsocketUrl;
						_tmpWebsocketUrl = _cursor.getString( _cursorIndexOfWebsocketUrl );
						_item.setWebsocketUrl( _tmpWebsocketUrl );
						_result.add( _item );
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_sql.release();
			}
		}.getLiveData();
	}

	@Override
	@NonNull
	public LiveData< UserSession > getUserSession( int siteId, int userId ) {
		// Both ints are bound as longs into slots 1 and 2 and stay fixed for the life of this
		// LiveData.
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire( "SELECT * FROM UserSession WHERE siteId LIKE ? AND userId LIKE ?", 2 );
		_sql.bindLong( 1, siteId );
		_sql.bindLong( 2, userId );
		return new ComputableLiveData< UserSession >() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected UserSession compute() {
				if ( this._observer == null ) {
					this._observer = new InvalidationTracker.Observer( "UserSession" ) {
						@Override
						public void onInvalidated( @NonNull Set< String > tables ) {
							invalidate();
						}
					};
					UserSessionDao_Impl.this.db.getInvalidationTracker().addWeakObserver( this._observer );
				}
				final Cursor _cursor = UserSessionDao_Impl.this.db.query( _sql );
				try {
					final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow( "sessionId" );
					final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow( "siteId" );
					final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow( "userId" );
					final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow( "email" );
					final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow( "serverVersion" );
					final int _cursorIndexOfWebsocketUrl = _cursor.getColumnIndexOrThrow( "websocketUrl" );
					final UserSession _result;
					if ( _cursor.moveToFirst() ) {
						_result = new UserSession();
						final String _tmpSessionId;
						_tmpSessionId = _cursor.getString( _cursorIndexOfSessionId );
						_result.setSessionId( _tmpSessionId );
						final int _tmpSiteId;
						_tmpSiteId = _cursor.getInt( _cursorIndexOfSiteId );
						_result.setSiteId( _tmpSiteId );
						final int _tmpUserId;
						_tmpUserId = _cursor.getInt( _cursorIndexOfUserId );
						_result.setUserId( _tmpUserId );
						final String _tmpEmail;
						_tmpEmail = _cursor.getString( _cursorIndexOfEmail );
						_result.setEmail( _tmpEmail );
						final String _tmpServerVersion;
						_tmpServerVersion = _cursor.getString( _cursorIndexOfServerVersion );
						_result.setServerVersion( _tmpServerVersion );
						final String _tmpWebsocketUrl;
						_tmpWebsocketUrl = _cursor.getString( _cursorIndexOfWebsocketUrl );
						_result.setWebsocketUrl( _tmpWebsocketUrl );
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
				_sql.release();
			}
		}.getLiveData();
	}

	@Override
	public UserSession getUserSessionData( int siteId, int userId ) {
		// Same query as the LiveData overload, but it runs once in the caller and returns null
		// when no row matches.
		final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire( "SELECT * FROM UserSession WHERE siteId LIKE ? AND userId LIKE ?", 2 );
		_sql.bindLong( 1, siteId );
		_sql.bindLong( 2, userId );
		final Cursor _cursor = this.db.query( _sql );
		try {
			final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow( "sessionId" );
			final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow( "siteId" );
			final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow( "userId" );
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow( "email" );
			final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow( "serverVersion" );
			final int _cursorIndexOfWebsocketUrl = _cursor.getColumnIndexOrThrow( "websocketUrl" );
			final UserSession _result;
			// As in the LiveData readers, only the first matching row becomes the result.
			if ( _cursor.moveToFirst() ) {
				_result = new UserSession();
				final String _tmpSessionId;
				_tmpSessionId = _cursor.getString( _cursorIndexOfSessionId );
				_result.setSessionId( _tmpSessionId );
				final int _tmpSiteId;
				_tmpSiteId = _cursor.getInt( _cursorIndexOfSiteId );
				_result.setSiteId( _tmpSiteId );
				final int _tmpUserId;
				_tmpUserId = _cursor.getInt( _cursorIndexOfUserId );
				_result.setUserId( _tmpUserId );
				final String _tmpEmail;
				_tmpEmail = _cursor.getString( _cursorIndexOfEmail );
				_result.setEmail( _tmpEmail );
				final String _tmpServerVersion;
				_tmpServerVersion = _cursor.getString( _cursorIndexOfServerVersion );
				_result.setServerVersion( _tmpServerVersion );
				final String _tmpWebsocketUrl;
				_tmpWebsocketUrl = _cursor.getString( _cursorIndexOfWebsocketUrl );
				_result.setWebsocketUrl( _tmpWebsocketUrl );
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			// The query is released in the same finally as the cursor, since nothing uses it after
			// this method returns.
			_sql.release();
		}
	}
}
