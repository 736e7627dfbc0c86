/*
 * Reads and writes rows of the community_user_data table, keyed by community id and user id, each
 * holding a hash string and a JSON text. Every method builds its own DBHelper from the stored
 * context, assembles a SQL string, runs it with query or execute, and closes the cursor and helper
 * in finally, so no connection is shared between calls. Reads turn the JSON column into a
 * CommunityUserModel with Gson and wrap it, with the hash and user id, in a
 * CommunityUserHashModel. Failures are logged and swallowed, so callers see false, null, zero or
 * no effect instead of an exception.
 */
package com.solvoto.devel.dataManagers.community;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.community.CommunityUserHashModel;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class CommunityUsersDataManager {
    /**
     * Source of every DBHelper these methods create; the constructor sets it, and nothing else
     * changes it.
     */
    public Context context;
    public CommunityUsersDataManager(Context activityContext) {
        this.context = activityContext;
    }

    /**
     * True when at least one row matches the pair; the selected hash is never read, only the row
     * count matters. A failing query also yields false.
     */
    public boolean verifyUser(int communityId, int userId) {
        String                 query    = "SELECT hash FROM community_user_data WHERE community_id = " + communityId+" AND user_id = "+userId;
        DBHelper               dbHelper = new DBHelper(this.context);
        Cursor                 cur      = null;
        boolean                success  = false;
        try {
            cur = dbHelper.query(query);

            if (cur != null && cur.getCount() != 0) {
                success = true;
            }
        }
        catch (Exception e) {
            Log.e(getClass() + " :: verifySite()", e.getLocalizedMessage());
        }
        finally {
            // Running in finally releases the cursor and database whether or not the query threw.
            if(cur != null && !cur.isClosed()){cur.close();}
            dbHelper.close();
        }

        return success;
    }

    /**
     * Adds a row without first checking for an existing one; whether a duplicate pair is rejected
     * depends on the table's constraints, and any failure is only logged.
     */
    public void insertUser(int community_id,int user_id,String hash,String json) {
        DBHelper  dbHelper = new DBHelper(this.context);

        // hash and json pass through DBHelper.getDBStr before being wrapped in single quotes,
        // while the integer ids go in bare.
        String query = "INSERT INTO community_user_data " +
                " (community_id,user_id,hash,json) " +
                "VALUES(" +
                community_id + "," +
                user_id+ "," +
                "'"+DBHelper.getDBStr(hash) + "'," +
                "'"+DBHelper.getDBStr(json)+"'" +
                ")";

        try {
            dbHelper.execute(query);
        }
        catch (Exception e) {
            Log.e(getClass() + " :: insert()", e.getLocalizedMessage());
        }
        finally{
            dbHelper.close();
        }
    }

    /**
     * Overwrites hash and json for the matching pair; if no row matches, nothing changes and no
     * error is raised, so a caller needing insert-or-update can check with verifyUser and pick
     * insertUser or this method.
     */
    public void updateUser(int community_id,int user_id,String hash,String json) {
        DBHelper dbHelper = new DBHelper(this.context);

        String query = "Update community_user_data SET " +
                "hash = '"+DBHelper.getDBStr(hash)+"', "+
                "json = '"+DBHelper.getDBStr(json)+"' "+
                "WHERE community_id = "+community_id+" "+
                "AND user_id = "+user_id+"";
        try {
            dbHelper.execute(query);
        }
        catch (Exception e) {
            Log.e(getClass() + " :: update()", " "+e);
        }
        finally{
            dbHelper.close();
        }
    }

    /**
     * Returns null when no row matches or reading fails. If several rows match, each loop pass
     * replaces model, so the last row wins. The id comes from the user_id argument, not the row.
     */
    public CommunityUserHashModel selectUserById(int community_id, int user_id) {
        CommunityUserHashModel model    = null;
        String      query   = "SELECT hash,json FROM community_user_data WHERE community_id = "+community_id+" AND user_id = "+user_id;
        DBHelper    dbHelper = new DBHelper(this.context);
        Cursor      cur  = null;

        try {
            dbHelper  = new DBHelper(this.context);
            cur = dbHelper.query(query);

            if(cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    model   = new CommunityUserHashModel();
                    // Index 1 is json and index 0 is hash because of the column order in the
                    // SELECT; reordering it would break these reads.
                    CommunityUserModel userModel = new Gson().fromJson(cur.getString(1), CommunityUserModel.class);
                    model.setId(user_id);
                    model.setHash(cur.getString(0));
                    model.setData(userModel);
                }
            }
        }
        catch (Exception e) {
            Log.e(getClass() + " :: select()", e.getLocalizedMessage());
        }
        finally{
            if( cur != null && !cur.isClosed() ) { cur.close(); }
            dbHelper.close();
        }

        return model;
    }

    /**
     * Passing -1 for limit or offset leaves that clause out. Returns null rather than an empty
     * list when no rows fall in range or the query fails.
     */
    public List<CommunityUserHashModel> selectUsersInCommunity(int community_id,int offset,int limit) {
        List<CommunityUserHashModel> users    = null;
        String      query   = "SELECT hash,json,user_id FROM community_user_data WHERE community_id = "+community_id;
        DBHelper    dbHelper = new DBHelper(this.context);
        Cursor      cur      = null;
        Gson        gson     = new Gson();

        // SQLite expects LIMIT before OFFSET, and OFFSET only after a LIMIT
        if (limit != -1) {
            query+=" LIMIT "+limit;
        }
        if (offset != -1) {
            if (limit == -1) {
                // Example: offset 20 with limit -1 gives "LIMIT -1 OFFSET 20", which SQLite reads
                // as no upper bound after skipping 20 rows; limit 10 with offset 20 gives "LIMIT
                // 10 OFFSET 20".
                query+=" LIMIT -1";
            }
            query+=" OFFSET "+offset;
        }

        try {
            dbHelper = new DBHelper(this.context);
            cur = dbHelper.query(query);
            if(cur != null && cur.getCount() > 0) {
                users = new ArrayList<CommunityUserHashModel>();
                while (cur.moveToNext()) {
                    CommunityUserHashModel user = new CommunityUserHashModel();
                    // One Gson instance serves every row of the cursor.
                    CommunityUserModel userModel = gson.fromJson(cur.getString(1), CommunityUserModel.class);
                    user.setHash(cur.getString(0));
                    // Unlike selectUserById, the id is read from the user_id column at index 2.
                    user.setId(cur.getInt(2));
                    user.setData(userModel);
                    users.add(user);
                }
            }
        }
        catch (Exception e) {
            Log.e(getClass() + " :: select()", e.getLocalizedMessage());
        }
        finally{
            if( cur != null && !cur.isClosed() ) { cur.close(); }
            dbHelper.close();
        }

        return users;
    }

    /**
     * COUNT(*) yields a single row, so the loop reads one value; 0 is returned for an empty
     * community or a failed query.
     */
    public int getCommunityUserCount(int community_id) {
        int      userCount = 0;
        String   query   = "SELECT COUNT(*) FROM community_user_data WHERE community_id = "+community_id;
        DBHelper dbHelper = new DBHelper(this.context);
        Cursor   cur  = null;

        try {
            dbHelper  = new DBHelper(this.context);
            cur = dbHelper.query(query);
            if(cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    userCount = cur.getInt(0);
                }
            }
        }
        catch (Exception e) {
            Log.e(getClass() + " :: select()", e.getLocalizedMessage());
        }
        finally{
            if( cur != null && !cur.isClosed() ) { cur.close(); }
            dbHelper.close();
        }

        return userCount;
    }

    /**
     * Removes the rows for the pair; matching none is not an error.
     */
    public void deleteUser(int community_id,int user_id) {
        String query = "DELETE FROM community_user_data WHERE community_id = "+community_id+" AND user_id = "+user_id;
        DBHelper dbHelper = new DBHelper(this.context);
        try {
            dbHelper = new DBHelper(this.context);
            dbHelper.execute(query);
        }
        catch (Exception e) {
            Log.e(getClass() + " :: delete()", e.getLocalizedMessage());
        }
        finally{
            dbHelper.close();
        }
    }

    /**
     * Removes every row of the community in one statement, after which getCommunityUserCount
     * returns 0 for it.
     */
    public void deleteAllUsers(int community_id) {
        String query = "DELETE FROM community_user_data WHERE community_id = "+community_id;
        DBHelper dbHelper = new DBHelper(this.context);
        try {
            dbHelper = new DBHelper(this.context);
            dbHelper.execute(query);
        }
        catch (Exception e) {
            Log.e(getClass() + " :: delete()", e.getLocalizedMessage());
        }
        finally{
            dbHelper.close();
        }
    }
}
