/*
 * Stores and reads per-entity tutorial records in a local database table, where each record is
 * keyed by a tutorial scope id and an entity id. Every method opens its own DBHelper from the held
 * Context, builds one SQL string, runs it, and closes the helper and any cursor in a finally
 * block, so no connection outlives a call. Failures are logged and swallowed: readers then fall
 * back to false or null, and writers do nothing. Rows are created by insertTutorials with the
 * viewed flag at 0. The update methods only change an existing row, so they have no effect until
 * that insert has run.
 */
package com.solvoto.devel.dataManagers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.site.TutorialListHashModel;
import com.solvoto.devel.model.site.TutorialListModel;
import com.solvoto.devel.model.site.TutorialScopeEnum;
import com.solvoto.devel.utils.DBHelper;
import com.solvoto.devel.utils.LogUtils;

public class TutorialsDataManager {

    /**
     * Context used to construct a fresh DBHelper on each call.
     */
    public Context context;

    public TutorialsDataManager(Context mContext) {
        this.context = mContext;
    }

    /**
     * Reports whether any row exists for the scope and entity, judged by getCount rather than by
     * reading columns, so two matching rows also give true; a null cursor or a query error leaves
     * the result false.
     */
    public boolean verify(TutorialScopeEnum tutorialType, int entityId) {
        boolean result = false;
        DBHelper db = new DBHelper(context);
        // For example, a scope whose id is 2 and entity 15 yield the condition entity_type=2 AND
        // entity_id=15.
        String queryStr = "SELECT entity_type, entity_id FROM tutorials WHERE entity_type=" + Integer.toString(tutorialType.getId()) + " AND entity_id=" + Integer.toString(entityId);
        Cursor c = null;
        try {
            c = db.query(queryStr);
            if (c != null) {
                if (c.getCount()!=0)  result = true;
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: verifySite()", ex.getLocalizedMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.close();
        }

        return result;
    }

    /**
     * Adds a new row with viewed_tutorial set to 0, plus the given hash and tutorial JSON text; it
     * does not look for an existing row first, which verify can tell.
     */
    public void insertTutorials(TutorialScopeEnum tutorialType, int entityId, String hash, String tutorial) {
        DBHelper db = new DBHelper(context);
        String queryStr = "INSERT INTO tutorials  (entity_type,entity_id,viewed_tutorial,hash,json) VALUES"
                +"(" +
                Integer.toString(tutorialType.getId()) + "," +
                Integer.toString(entityId) + ", 0, '" +
                String.valueOf(hash).replace("'", "''") + "','" +
                DBHelper.getDBStr(tutorial) + "')";
        try {


            db.execute(queryStr);
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: insertTutorials()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the hash and JSON of the matching row and leaves both viewed flags as they were;
     * when no row matches, nothing changes and no error is raised.
     */
    public void updateTutorials(TutorialScopeEnum tutorialType, int entityId, String hash, String tutorial) {
        DBHelper db = new DBHelper(context);
        String queryStr = "Update tutorials SET " +
                "hash = '" + String.valueOf(hash).replace("'", "''") + "'," +
                "json = '" + DBHelper.getDBStr(tutorial) + "'" +
                " WHERE entity_type = " + Integer.toString(tutorialType.getId()) +
                " AND entity_id = " + Integer.toString(entityId);
        try {
            db.execute(queryStr);
        } catch (Exception ex) {
            LogUtils.e(this.getClass() + " :: updateTutorials()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Writes 1 for true and 0 for false into viewed_tutorial, the same encoding hasViewedTutorial
     * reads back.
     */
    public void updateViewed(TutorialScopeEnum tutorialType, int entityId, boolean value) {
        DBHelper db = new DBHelper(context);
        String queryStr = "Update tutorials SET " +
                "viewed_tutorial = " + Integer.toString((value == true) ? 1 : 0) +
                " WHERE entity_type = " + Integer.toString(tutorialType.getId()) +
                " AND entity_id = " + Integer.toString(entityId);
        try {
            db.execute(queryStr);
        } catch (Exception ex) {
            LogUtils.e(this.getClass() + " :: updateViewed()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Returns true only when the stored viewed_tutorial is exactly 1; a missing row, a null cursor
     * or an error all give false.
     */
    public boolean hasViewedTutorial(TutorialScopeEnum tutorialType, int entityId) {
        boolean hasViewedTutorial = false;
        DBHelper db = new DBHelper(context);
        String queryStr = "SELECT viewed_tutorial FROM tutorials WHERE entity_type = " + Integer.toString(tutorialType.getId()) + " AND entity_id = " + Integer.toString(entityId);
        Cursor c = null;
        try {
            c = db.query(queryStr);
            if (c != null) {
                if (c.getCount() > 0) {
                    // the last row read decides the result
                    while (c.moveToNext()) {
                        hasViewedTutorial = c.getInt(0) == 1;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: hasViewedTutorial()", ex.getLocalizedMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.close();
        }

        return hasViewedTutorial;
    }

    /**
     * Works like updateViewed but targets the separate viewed_tutorial_registration column, which
     * insertTutorials does not set.
     */
    public void updateViewedRegistrationViewed(TutorialScopeEnum tutorialType, int entityId, boolean value) {
        DBHelper db = new DBHelper(context);
        String queryStr = "Update tutorials SET " +
                "viewed_tutorial_registration = " + Integer.toString((value == true) ? 1 : 0) +
                " WHERE entity_type = " + Integer.toString(tutorialType.getId()) +
                " AND entity_id = " + Integer.toString(entityId);
        try {
            db.execute(queryStr);
        } catch (Exception ex) {
            LogUtils.e(this.getClass() + " :: updateViewedRegistrationViewed()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Reads viewed_tutorial_registration back with the same rule as hasViewedTutorial: true only
     * for a stored 1, otherwise false.
     */
    public boolean hasViewedRegistrationTutorial(TutorialScopeEnum tutorialType, int entityId) {
        boolean hasViewedTutorial = false;
        DBHelper db = new DBHelper(context);
        String queryStr = "SELECT viewed_tutorial_registration FROM tutorials WHERE entity_type = " + Integer.toString(tutorialType.getId()) + " AND entity_id = " + Integer.toString(entityId);
        Cursor c = null;
        try {
            c = db.query(queryStr);
            if (c != null) {
                if (c.getCount() > 0) {
                    // the last row read decides the result
                    while (c.moveToNext()) {
                        hasViewedTutorial = c.getInt(0) == 1;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: hasViewedTutorial()", ex.getLocalizedMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.close();
        }

        return hasViewedTutorial;
    }

    /**
     * Loads the stored hash and the parsed tutorial list, returning null when no row matches or
     * the query fails; with several matching rows each overwrites the previous one, so the last
     * row read wins.
     */
    public TutorialListHashModel selectTutorial(TutorialScopeEnum tutorialType, int entityId) {
        TutorialListHashModel tutorialListHashModel = null;
        DBHelper db = new DBHelper(context);
        String queryStr = "SELECT hash, json FROM tutorials WHERE entity_type = " + Integer.toString(tutorialType.getId()) + " AND entity_id = " + Integer.toString(entityId);
        Cursor c = null;
        try {
            c = db.query(queryStr);
            if (c != null) {
                if (c.getCount() > 0) {
                    tutorialListHashModel = new TutorialListHashModel();
                    while (c.moveToNext()) {
                        tutorialListHashModel.setHash(c.getString(0));
                        // The json column is parsed with Gson into TutorialListModel; if parsing
                        // throws, the error is logged and the model already created is returned
                        // with its hash set but no data.
                        tutorialListHashModel.setData(new Gson().fromJson(c.getString(1), TutorialListModel.class));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: selectTutorial()", ex.getLocalizedMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.close();
        }
        return tutorialListHashModel;
    }

    /**
     * Removes every row for the scope and entity, after which verify returns false and
     * insertTutorials can create the record again.
     */
    public void delete(TutorialScopeEnum tutorialType, int entityId) {
        DBHelper db = new DBHelper(context);
        String queryStr = "DELETE FROM tutorials WHERE entity_type = " + Integer.toString(tutorialType.getId()) + " AND entity_id = " + Integer.toString(entityId);
        try {
            db.execute(queryStr);
        } catch (Exception ex) {
            Log.e(this.getClass() + " :: delete()", ex.getLocalizedMessage());
        } finally {
            db.close();
        }
    }
}
