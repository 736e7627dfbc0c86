/*
 * Keeps one hash string per id in the library_content_hash table. verify reports whether a row
 * exists for an id, insertShelvesHash adds a row, updateShelvesHash rewrites the hash of an
 * existing row, selectShelvesHash reads it back and delete removes it. Each call builds its own
 * DBHelper and closes it, and any cursor, in a finally block. Failures are only logged, so callers
 * see false, "" or no effect instead of an exception.
 */
package com.solvoto.devel.dataManagers.library;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solvoto.devel.utils.DBHelper;

public class ShelvesDataManager {

    public Context context;

    public ShelvesDataManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true when at least one row has this id. It returns false for an empty or null
     * cursor, and also after an exception, through the final return. The finally block still runs
     * after the returns inside try, so the cursor and helper are closed before the result reaches
     * the caller.
     */
    public boolean verify(int userId) {
        DBHelper helper = new DBHelper(context);
        String query = "SELECT id FROM library_content_hash WHERE id = " + userId;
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
     * The id is an int, so it is put into the SQL as a plain number. String.valueOf turns a null
     * hash into the text "null", and a hash such as a'b is written as 'a''b'.
     */
    public void insertShelvesHash(int id, String hash) {
        DBHelper helper = new DBHelper(context);
        // single quotes are doubled so the value stays inside its SQL literal
        String query = "INSERT INTO library_content_hash  (id,hash) VALUES("
                + id + ",'" + String.valueOf(hash).replace("'", "''") + "')";
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass() + " :: insert()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * If no row has this id, the UPDATE matches nothing and the table is left unchanged, with no
     * error.
     */
    public void updateShelvesHash(int id, String hash) {
        DBHelper helper = new DBHelper(context);
        // single quotes are doubled so the value stays inside its SQL literal
        String query = "Update library_content_hash "
                + "SET hash = '" + String.valueOf(hash).replace("'", "''") + "' WHERE id = " + id;
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass() + " :: update()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * The hash starts as "", so "" is returned when there is no row, when the cursor is null, or
     * after a logged exception. If several rows match, the loop keeps the value from the last one.
     */
    public String selectShelvesHash(int id) {
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM library_content_hash WHERE id = " + id;
        String hash = "";
        Cursor cursor = null;
        try {
            cursor = helper.query(query);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        hash = cursor.getString(0);
                    }
                }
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
        return hash;
    }

    /**
     * Removes every row with this id. The value is passed in as userId but is compared against the
     * id column.
     */
    public void delete(int userId) {
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM library_content_hash WHERE id = " + userId;
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

}
