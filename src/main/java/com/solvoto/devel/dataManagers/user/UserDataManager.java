package com.solvoto.devel.dataManagers.user;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.utils.DBHelper;

/**
 * Performs all necessary database actions
 * to perform a specific task for the user data table.
 */

public class UserDataManager {

    public Context context;

    public UserDataManager(Context context) {
        this.context = context;
    }

    /**
     * Method used to determine if a specific user exists
     * in the database.
     *
     * @param id used to specify the specific user
     * @return true if found or false if not found
     */
    public boolean verify(int id) {

        // Stays false both when no row matches and when the query fails, because errors are only
        // logged.
        boolean found = false;

        DBHelper db = new DBHelper(context);
        String query = "SELECT id FROM user WHERE id = " + id;

        Cursor cursor = null;
        try {

            cursor = db.query(query);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    found = true;
                }
            }

        } catch (Exception ex) {
            Log.e(getClass() + " :: verify()", ex.getLocalizedMessage());
        } finally {
            // Runs on every path, including exceptions, so the cursor is closed before the helper.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }

        return found;
    }

    /**
     * Inserts the user into the database
     *
     * @param u UserModel used to add the users data.
     */
    public void insert(UserModel u) {

        DBHelper db = new DBHelper(context);
        // The id is an int and goes in unquoted. Names pass through escape, so O'Neil is written
        // as 'O''Neil'. A null name is concatenated as the text null inside quotes.
        String query = "INSERT INTO user  (id,first_name,last_name) VALUES(" +
                u.getId() + ",'" +
                escape(u.getFirstName()) + "','" +
                escape(u.getLastName()) + "'" +
                ")";

        // Any failure is logged and not rethrown, so the caller gets no signal that the row was
        // not written.
        try {
            db.execute(query);
        } catch (Exception ex) {
            Log.e(getClass() + " :: insert()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Updates chosen user data in database
     *
     * @param u UserModel used to update the database object.
     */
    public void update(UserModel u) {

        DBHelper db = new DBHelper(context);

        String query = "Update user SET first_name = '" + escape(u.getFirstName()) +
                "',last_name  = '" + escape(u.getLastName()) +
                "' WHERE id = " + u.getId();

        try {
            db = new DBHelper(context);
            db.execute(query);
        } catch (Exception ex) {
            Log.e(getClass() + " :: update()", " " + ex);
        } finally {
            db.close();
        }
    }

    /**
     * Returns a specific user in the database.
     *
     * @param id the unique identifier used to find the specific
     *           user in the database.
     * @return UserModel
     */
    public UserModel selectById(int id) {

        // Stays null when no row matches or the query fails.
        UserModel u = null;
        DBHelper db = new DBHelper(context);
        String query = "SELECT  id,first_name,last_name FROM user  WHERE user.id = " + id;

        Cursor cursor = null;
        try {

            db = new DBHelper(context);
            cursor = db.query(query);

            if (cursor != null && cursor.getCount() > 0) {

                u = new UserModel();

                // Every row is copied into the same model, so if several rows matched, the last
                // one read wins.
                while (cursor.moveToNext()) {
                    u.setId(cursor.getInt(0));
                    u.setFirstName(cursor.getString(1));
                    u.setLastName(cursor.getString(2));
                }
            }
        } catch (Exception ex) {
            Log.e(getClass() + " :: select()", ex.getLocalizedMessage());
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }

        return u;
    }

    /**
     * Allows for the specified user to be deleted from the
     * database.
     *
     * @param id used to specify the user to be deleted
     */
    public void delete(int id) {

        DBHelper db = new DBHelper(context);
        String query = "DELETE FROM user WHERE id = " + id;
        try {
            db = new DBHelper(context);
            db.execute(query);
        } catch (Exception ex) {
            Log.e(getClass() + " :: delete()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }

    }

    /**
     * Doubles single quotes so the value can be used inside a quoted SQL literal.
     */
    private static String escape(String value) {
        // For example, it's becomes it''s. A null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
