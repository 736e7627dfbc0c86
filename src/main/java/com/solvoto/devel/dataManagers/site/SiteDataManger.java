/*
 * Caches the books-for-sale list in the books_for_sale table, with one row per id that holds a
 * hash and a JSON text. verifyBooksForSale checks whether a row exists, insertBooksForSale adds a
 * row through ContentValues, updateBooksForSale rewrites the hash and JSON, and selectBooksForSale
 * parses the stored JSON with Gson into a BookContentSummaryListModel. Every failure is logged
 * rather than thrown.
 */
package com.solvoto.devel.dataManagers.site;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.book.BookContentSummaryListModel;
import com.solvoto.devel.utils.DBHelper;

public class SiteDataManger {
    public Context context;

    public SiteDataManger(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a row with this id exists. A null or empty cursor, or an exception,
     * gives false. The finally block closes the cursor and helper even after the early returns.
     */
    public boolean verifyBooksForSale(int id) {
        DBHelper helper = new DBHelper(context);
        String query = "SELECT id FROM books_for_sale WHERE id = " + id;
        Cursor cursor = null;
        try {
            cursor = helper.query(query);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return false;
                } else {
                    return true;
                }
            } else
                return false;
        } catch (Exception e) {
            Log.e(getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed())
                    cursor.close();

            }
            helper.close();
        }
        return false;
    }

    /**
     * Starts from an empty model, so the caller still gets an object when no row matches. The hash
     * column is selected but only column 1, the JSON, is parsed. With several rows, the last
     * parsed model wins. A null cursor makes moveToNext throw, and the catch logs it, so the empty
     * model is returned.
     */
    public BookContentSummaryListModel selectBooksForSale(int id) {
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash,json FROM books_for_sale WHERE id = " + id;
        BookContentSummaryListModel entry = new BookContentSummaryListModel();
        Cursor cursor = null;
        try {
            cursor = helper.query(query);
            while (cursor.moveToNext()) {
                Gson gson = new Gson();
                entry = gson.fromJson(cursor.getString(1), BookContentSummaryListModel.class);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed())
                    cursor.close();
            }
            helper.close();
        }
        return entry;
    }

    /**
     * The hash and JSON are quoted into the SQL text by different means: the hash by doubling its
     * quotes, and the JSON through DBHelper.getDBStr.
     */
    public void updateBooksForSale(int id, String hash, String json) {
        DBHelper helper = new DBHelper(context);
        // single quotes in the hash are doubled so it stays inside its SQL literal
        String query = "Update books_for_sale "
                + "SET hash = '" + String.valueOf(hash).replace("'", "''") + "',"
                + "json = '" + DBHelper.getDBStr(json) + "'"
                + " WHERE id = " + id;
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass() + " :: update()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * ContentValues passes id, hash and json to SQLiteDatabase.insert as values, so no quoting is
     * needed here. SQLiteDatabase.insert reports a failed insert by returning -1 rather than
     * throwing, and that result is not read.
     */
    public void insertBooksForSale(int id, String hash, String json) {
        try {
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("hash", hash);
            values.put("json", json);
            db.insert("books_for_sale", null, values);
            // The database is closed before the helper that opened it.
            db.close();
            helper.close();
        } catch (Exception e) {
            Log.e(getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }
}
