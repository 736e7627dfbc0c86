/*
 * Caches the folder list of each community in the community_folders table as a hash string plus
 * JSON, keyed by community_id. Each public method opens and closes its own DBHelper around one SQL
 * statement built from its arguments, so no state is shared beyond the Context. Failures are
 * logged and swallowed, so reads fall back to false or null and writes return normally.
 */
package com.solvoto.devel.dataManagers.community;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.utils.DBHelper;

public class CommunityFoldersDataManager {
    public Context context;

    public CommunityFoldersDataManager(Context context) {
        this.context = context;
    }

    // verify that the folders of a community exist
    public boolean verify(int communityID) {
        boolean valid = false;
        DBHelper d = new DBHelper(context);
        // communityID is an int concatenated straight into the SQL, so it needs no quoting.
        String sql = "SELECT hash"
                + " FROM community_folders"
                + " WHERE community_id = " + communityID;

        Cursor cursor = null;
        try {
            cursor = d.query(sql);
            if (cursor != null) {
                // Any row at all counts as present; the hash value itself is not inspected.
                if (cursor.getCount() != 0) {
                    valid = true;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: verifySite()",
                    ex.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return valid;
    }

    // insert folders
    public void insert(int communityID, String hash, String json) {
        DBHelper d = new DBHelper(context);
        String sql = "INSERT INTO community_folders "
                + " (community_id,"
                + "hash,"
                + "json)"
                + " VALUES(" + communityID+ ",'" + DBHelper.getDBStr(hash)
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

    // update folders
    public void update(int communityID, String hash, String json) {
        DBHelper d = new DBHelper(context);

        // Rewrites hash and json on all rows with this community_id; with no matching row nothing
        // is written.
        String sql = "Update community_folders "
                + "SET hash = '" + DBHelper.getDBStr(hash)
                + "',"
                + "json  = '" + DBHelper.getDBStr((json)) + "' "
                + "WHERE community_id = " +  communityID;

        try {
            d.execute(sql);
        } catch (Exception ex) {
            // Unlike the other methods, this logs the exception's string form, which includes its
            // class name as well as its message.
            Log.e(this.getClass() + " :: update()", " " +ex);
        } finally {
            d.close();
        }
    }

    // select folders by communityID
    public CommunityFoldersHashModel selectById(int communityID) {
        CommunityFoldersHashModel res = null;
        DBHelper d = new DBHelper(context);

        String sql = "SELECT  hash,"
                + "json "
                + "FROM community_folders  "
                + "WHERE community_id = " + communityID;

        Cursor cursor = null;
        try {
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // res is created only once at least one row exists, so a community with no
                    // cached folders gives null rather than an empty model.
                    res = new CommunityFoldersHashModel();
                    // With several rows, each overwrites hash and data on the same object, leaving
                    // the last row's values.
                    while (cursor.moveToNext()) {
                        res.setHash(cursor.getString(0));
                        // Column 1 is json in the SELECT order; Gson maps it to a
                        // CommunityFoldersModel.
                        res.setData(new Gson().fromJson(cursor.getString(1), CommunityFoldersModel.class));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: select()", ex.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return res;
    }

    // delete folders
    public void delete(int communityID) {
        DBHelper d = new DBHelper(context);
        // Clears every cached folder row for this community.
        String sql = "DELETE FROM community_folders"
                + " WHERE community_id"
                + " = " + communityID;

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
