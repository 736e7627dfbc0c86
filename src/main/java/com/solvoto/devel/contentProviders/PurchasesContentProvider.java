/*
 * Serves a single SQLite table named purchases through Android's ContentProvider API, routing the
 * collection path purchases and numeric item paths purchases/N by URI match. Insert, update and
 * delete report each change to the ContentResolver, and query registers its cursor for those
 * reports. applyBatch runs the framework's per-operation dispatch inside one transaction, using a
 * per-thread flag that holds back per-call reports until one table-wide report at the end.
 */
package com.solvoto.devel.contentProviders;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvoto.devel.preferences.ContentProvidersDbOpenHelper;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

public class PurchasesContentProvider extends ContentProvider {

	/* the uri matcher object that will compare incoming uris */
	private static final UriMatcher URI_MATCHER;

	/* a single purchase */
	private static final int PURCHASES_ID = 2;
	/* a group of purchases */
	private static final int PURCHASES_LIST = 1;

	static {
		// NO_MATCH makes match return -1 for anything unregistered. The # wildcard matches only a
		// numeric segment, so purchases/12 maps to PURCHASES_ID, while purchases/abc matches
		// nothing and falls to the switch defaults.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(PurchasesContract.AUTHORITY, "purchases",
				PURCHASES_LIST);
		URI_MATCHER.addURI(PurchasesContract.AUTHORITY, "purchases/#",
				PURCHASES_ID);
	}

	/**
	 * This flag is set only inside applyBatch and is per thread, so a batch on one thread does not
	 * silence notifications for calls made on other threads.
	 */
	private final ThreadLocal<Boolean> mIsInBatchMode = new ThreadLocal<>();
	
	private ContentProvidersDbOpenHelper helper;

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		helper = new ContentProvidersDbOpenHelper(context);
		return (helper == null) ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case PURCHASES_LIST:
			return PurchasesContract.Purchases.CONTENT_TYPE;

		case PURCHASES_ID:
			return PurchasesContract.Purchases.CONTENT_ITEM_TYPE;

		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) == PURCHASES_LIST) {
			SQLiteDatabase database = helper.getWritableDatabase();
			
			if (URI_MATCHER.match(uri) == PURCHASES_LIST) {
				// SQLiteDatabase.insert returns -1 on failure, for example when values is null or
				// empty and no nullColumnHack is given, and getUriForId turns that into an
				// SQLException.
				return getUriForId(
						database.insert(
								"purchases",
								null, values), uri);
			}
			return null;
		} else {
			throw new IllegalArgumentException(
					"Unsupported URI for insertion: " + uri);
		}
	}

	/**
	 * Appends the row id to the collection URI, so id 5 gives .../purchases/5; any id not above
	 * zero is treated as a failed insert.
	 */
	private Uri getUriForId(long id, Uri uri) {
		if (id > 0) {
			Uri itemUri = ContentUris.withAppendedId(uri, id);
			if (!isInBatchMode()) {
				// notify all listeners of changes and return itemUri
				getContext().getContentResolver().notifyChange(itemUri, null);
			}
			return itemUri;
		}
		// s.th. went wrong:
		throw new SQLException("Problem while inserting into uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteDatabase database = helper.getReadableDatabase();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case PURCHASES_LIST:
			queryBuilder
					.setTables("purchases");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = PurchasesContract.Purchases.DEFAULT_SORT_ORDER;
			}
			break;

		case PURCHASES_ID:
			queryBuilder
					.setTables("purchases");
			// limit query to one row at most:
			queryBuilder.appendWhere(PurchasesContract.Purchases._ID + " = "
					+ uri.getLastPathSegment());
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		LogUtils.i(this.getClass().getSimpleName(), "Selection = " + selection);
		if (selectionArgs != null) {
			for (int i = 0; i < selectionArgs.length; i++) {
				LogUtils.i(this.getClass().getSimpleName(), "SelectionArgs = " + selectionArgs[i]);
			}
		}
		
		Cursor cursor = queryBuilder.query(database, projection,
		  selection, selectionArgs, null, null, sortOrder);
		 // make sure that potential listeners are getting notified
		 cursor.setNotificationUri(getContext().getContentResolver(), uri);

		 return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		
		int updateCount = 0;
		
		switch (URI_MATCHER.match(uri)) {
		case PURCHASES_LIST:
			updateCount = database.update(
					"purchases",
					values, selection, selectionArgs);
			break;

		case PURCHASES_ID:
			// The URI's row id always constrains the update and any caller selection is added with
			// AND, so purchases/7 with sku = ? gives _id = 7 AND sku = ?.
			String idRow = PurchasesContract.Purchases._ID
					+ " = " + uri.getLastPathSegment();
			String where = (TextUtils.isEmpty(selection)) ? idRow
					: idRow + " AND " + selection;
			updateCount = database.update(
					"purchases",
					values, where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		if (updateCount > 0 && !isInBatchMode()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return updateCount;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		
		int deleteCount = 0;
		
		switch (URI_MATCHER.match(uri)) {
		case PURCHASES_LIST:
			deleteCount = database.delete(
					"purchases",
					selection, selectionArgs);
			break;

		case PURCHASES_ID:
			// Uses the same id-plus-selection rule as update, while a null selection on the
			// collection path deletes every row in the table.
			String idRow = PurchasesContract.Purchases._ID
					+ " = " + uri.getLastPathSegment();
			String where = (TextUtils.isEmpty(selection)) ? idRow : idRow
					+ " AND " + selection;
			deleteCount = database.delete(
					"purchases",
					where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		if (deleteCount > 0 && !isInBatchMode()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return deleteCount;
	}
	
	private boolean isInBatchMode() {
		// An unset ThreadLocal yields null, so the null check avoids unboxing null into a
		// NullPointerException and reads as not in batch mode.
		return mIsInBatchMode.get() != null && mIsInBatchMode.get();
	}
	
	
	  @NonNull
	  @Override
	  public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
	      throws OperationApplicationException {
	    SQLiteDatabase db = helper.getWritableDatabase();
	    // The flag must be set before super.applyBatch, which calls insert, update and delete on
	    // this same thread for each operation.
	    mIsInBatchMode.set(true);
	    // run all operations in one transaction and notify listeners once at the end
	    db.beginTransaction();
	    try {
	      ContentProviderResult[] retResult = super.applyBatch(operations);
	      // This line is reached only if every operation succeeded; an exception skips it, so
	      // endTransaction rolls the whole batch back.
	      db.setTransactionSuccessful();

	      getContext().getContentResolver().notifyChange(PurchasesContract.Purchases.CONTENT_URI, null);

	      return retResult;
	    } finally {
	      // The flag is cleared in finally so a reused thread does not stay in batch mode after an
	      // exception.
	      mIsInBatchMode.remove();
	      db.endTransaction();
	    }
	  }

}
