/*
 * Keeps one cached content summary per book content id in the content_summary_model table, storing
 * a hash string and raw JSON alongside a shelf id. Each method opens its own DBHelper, builds one
 * SQL string from its arguments, runs it and closes the helper in finally, so calls share only the
 * Context and may come in any order. Errors are logged and swallowed: verify returns false, the
 * select returns null and writes simply return.
 */
package com.solvoto.devel.dataManagers.book;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.book.ContentSummaryHashModel;
import com.solvoto.devel.model.book.ContentSummaryModel;
import com.solvoto.devel.utils.DBHelper;

public class ContentSummaryDataManager {
    /**
     * Used only to construct a fresh DBHelper on each call; nothing else is kept between calls.
     */
    public Context context;

    public ContentSummaryDataManager(Context context) {
        this.context = context;
    }

    // verify that the content summary exists
    public boolean verify(int bookcontentID) {
        boolean valid = false;

        DBHelper d = new DBHelper(context);

        String sql = "SELECT hash"
                + " FROM content_summary_model"
                + " WHERE content_id = " + Integer.toString(bookcontentID);

        Cursor cursor = null;
        try {
            // Only the row count matters here; the selected hash column is never read, so any
            // matching row makes the result true.
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    valid = true;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: verifySite()",
                    ex.getLocalizedMessage());
        } finally {
            // The cursor is closed before the helper on every path, including when query throws
            // and cursor is still null.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return valid;
    }

    // insert book contents
    public void insertBookContents(int bookContentId,int bookShelfID, String hash, String json) {
        DBHelper d = new DBHelper(context);
        // Only the hash and json text pass through DBHelper.getDBStr and are wrapped in single
        // quotes; the ids are plain integers. Nothing here checks for an existing row first.
        String sql = "INSERT INTO content_summary_model "
                + " (content_id,"
                + "shelf_id,"
                + "hash,"
                + "json)"
                + " VALUES(" + Integer.toString(bookContentId)
                + "," +  Integer.toString(bookShelfID)
                + ",'" + DBHelper.getDBStr(hash)
                + "','" + DBHelper.getDBStr((json)) + "')";

        try {
            d.execute(sql);
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: insert()",
                    ex.getLocalizedMessage());
        } finally {
            d.close();
        }
    }

    // update book contents
    public void updateBookContents(int bookContentId,int bookShelfID, String hash, String json) {
        DBHelper d = new DBHelper(context);

        // Changes every row with this content_id; when none exists the statement affects no rows
        // and no error is logged, so a missing summary is not created here.
        String sql = "UPDATE content_summary_model "
                + "SET shelf_id = " +  Integer.toString(bookShelfID) + ", "
                + "hash = '" + DBHelper.getDBStr(hash) + "',"
                + "json = '" + DBHelper.getDBStr(json) + "' "
                + "WHERE content_id = " + Integer.toString(bookContentId);


        try {
            d.execute(sql);
        } catch (Exception ex) {
          Log.e(this.getClass().getSimpleName(), "::updateBookContentsAndShelfId() FAILED: " + ex.getLocalizedMessage());
        } finally {
            d.close();
        }
    }

    // Load book contents
    public ContentSummaryHashModel selectContentSummary(int bookContentID) {
        ContentSummaryHashModel res = null;
        DBHelper d = new DBHelper(context);
        String sql = "SELECT hash,"
                + "json "
                + "FROM content_summary_model"
                + " WHERE content_id = " + Integer.toString(bookContentID);

        Cursor cursor = null;

        try {
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Each matching row replaces res, so with several rows the last one read is
                    // returned; with none, res stays null.
                    while (cursor.moveToNext()) {
                        res = new ContentSummaryHashModel();
                        // Column 1 is json and column 0 is hash, matching the SELECT order; the
                        // JSON becomes a ContentSummaryModel through a new Gson on each row.
                        ContentSummaryModel csModel = new Gson().fromJson(cursor.getString(1), ContentSummaryModel.class);
                        res.setHash(cursor.getString(0));
                        res.setData(csModel);
                    }


                }

            }

        } catch (Exception ex) {
            Log.e(this.getClass() + " :: select()",
                    ex.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return res;
    }

    // delete book content
    public void deleteBookContent(int bookContentId) {
        DBHelper d = new DBHelper(context);
        // Removes every row for this content id; an id with no rows changes nothing.
        String sql = "DELETE FROM content_summary_model"
                + " WHERE content_id"
                + " = " + Integer.toString(bookContentId);

        try {
            d.execute(sql);
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: delete()",
                    ex.getLocalizedMessage());
        } finally {
            d.close();
        }
    }
}
