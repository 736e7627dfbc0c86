/*
 * Reads and clears rows of the login_session table, which links a user id to a session id, email,
 * server version and websocket URL. getCurrentUserId reads user_id from every row with no filter.
 * The other methods filter by the given user id. selectById builds a full
 * UserSessionLoginResponseModel and loads the linked user through UserDataManager. Each method
 * opens and closes its own DBHelper. Errors are logged and the method returns its default instead:
 * "", 0 or null.
 */
package com.solvoto.devel.dataManagers.session;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solvoto.devel.dataManagers.user.UserDataManager;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.utils.DBHelper;

public class LoginSessionDataManager {
    public Context context;

    public LoginSessionDataManager(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when no row matches. When several rows match, the session id from the last row
     * read is returned.
     */
    public String getCurrentUserSessionId(int userId) {
        String sessionId = "";
        DBHelper helper = new DBHelper(this.context);
        String query =
                "SELECT " +
                        " session_id" +
                        " FROM login_session " +
                        " WHERE user_id = " +
                        userId;
        Cursor cursor = null;

        try {
            cursor = helper.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    sessionId = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: select()", "Error: " + e.getLocalizedMessage());
        } finally {
            if ((cursor != null) && !cursor.isClosed())
                cursor.close();
            helper.close();
        }

        Log.i(getClass().getSimpleName(), "getCurrentUserSessionId() SESSION_ID = " + sessionId);
        return sessionId;
    }

    /**
     * There is no WHERE clause, so if the table holds rows for user 3 and then user 7, the loop
     * ends on the last row read and returns 7. An empty table or a failed query returns 0, which
     * looks the same as a stored user id of 0.
     */
    public int getCurrentUserId() {
        DBHelper helper = new DBHelper(context);
        String query = "SELECT user_id FROM login_session";
        Cursor cursor = null;
        int user_id = 0;
        try {
            cursor = helper.query(query);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        user_id = cursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: select()", "Error: " + e.getLocalizedMessage());
        } finally {
            if ((cursor != null) && !cursor.isClosed())
                cursor.close();
            helper.close();
        }
        Log.i(getClass().getSimpleName(), "getCurrentUserId() USER_ID = " + Integer.toString(user_id));
        return user_id;
    }

    /**
     * Returns null unless at least one row matches, because the model is created only after the
     * count check.
     */
    public UserSessionLoginResponseModel selectById(int userId) {
        UserSessionLoginResponseModel sessionModel = null;
        DBHelper helper = new DBHelper(context);

        String query = "SELECT " +
                " * " +
                " FROM login_session " +
                " WHERE user_id = " +
                userId;
        Cursor cursor = null;
        try {
            cursor = helper.query(query);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    sessionModel = new UserSessionLoginResponseModel();
                    UserDataManager userDataManager = new UserDataManager(this.context);
                    // The columns are read by position from SELECT *, so these indexes depend on
                    // the table's column order. Column 1 is never read. With several matching
                    // rows, each row overwrites the same model and the last row wins. The
                    // exception is the user, which is set only for a nonzero id, so a user from an
                    // earlier row can remain.
                    while (cursor.moveToNext()) {
                        sessionModel.setEmail(cursor.getString(0));
                        sessionModel.setServerVersion(cursor.getString(2));
                        sessionModel.setSessionId(cursor.getString(3));
                        // A user_id of 0 is treated as no linked user, so setUser is skipped and
                        // the model keeps its default user.
                        if (cursor.getInt(4)!=0) {
                            sessionModel.setUser(userDataManager.selectById(cursor.getInt(4)));
                        }
                        sessionModel.setWebsocketUrl(cursor.getString(5));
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
        return sessionModel;
    }

    /**
     * Deletes every session row for this user. If there is no match, nothing changes.
     */
    public void delete(int userId) {
        DBHelper helper = new DBHelper(this.context);
        String query = "DELETE FROM login_session WHERE user_id = " +
                userId;
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }
}
