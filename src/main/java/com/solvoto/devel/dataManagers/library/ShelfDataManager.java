/*
 * Stores library shelves in the library_shelf_model table as id, title, site_id and a books_json
 * array. Every lookup, update and delete identifies a shelf by its id together with its title,
 * compared with COLLATE NOCASE. getShelves lists a site's shelves in rowid order and loads each
 * one through selectShelfByTitleAndId, which turns books_json into LibraryBookModel objects with
 * Gson. Each method opens and closes its own DBHelper and logs exceptions instead of throwing
 * them.
 */
package com.solvoto.devel.dataManagers.library;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvoto.devel.model.library.LibraryBookModel;
import com.solvoto.devel.model.library.LibraryShelfModel;
import com.solvoto.devel.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ShelfDataManager {
    public Context context;

    public ShelfDataManager(Context context){
        this.context = context;
    }

    /**
     * True when a row matches site, id and title ignoring ASCII case, so "Fiction" matches a
     * stored "fiction". Returns false when nothing matches or the query throws.
     */
    public boolean verify(int shelf_id, String shelf_title, int site_id){
        boolean retVal = false;
        DBHelper dbHelper;
        Cursor cursor = null;
        dbHelper = new DBHelper(context);
        String query = "SELECT * FROM library_shelf_model WHERE site_id = " + Integer.toString(site_id)
                + " AND id = " + Integer.toString(shelf_id) + " AND title = '" + DBHelper.getDBStr(shelf_title)
                + "' COLLATE NOCASE";
        try {
            cursor = dbHelper.query(query);

            if(cursor != null && (cursor.getCount() != 0)) {
                retVal = true;
            }

        } catch(Exception e){
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {

            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbHelper.close();
        }

        return retVal;
    }

    /**
     * Adds a row without checking for an existing one; verify can decide whether to call this
     * method or update.
     */
    public void insert(int shelf_id, String shelf_title, int site_id,String jsonBooks){
        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        String insertLibrarySite = "INSERT INTO library_shelf_model (id,title,site_id,books_json) VALUES("
                + Integer.toString(shelf_id) + ","
                + "'" + DBHelper.getDBStr(shelf_title) + "',"
                + Integer.toString(site_id)
                + ", '" + DBHelper.getDBStr(jsonBooks)
                + "')";
        try {
            dbHelper.execute(insertLibrarySite);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }
    }

    public void update(int shelf_id, String shelf_title, int site_id, String jsonBooks){

        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        // Rows are found by id and by the new title under NOCASE, so only a change of letter case
        // can reach the title. For example, a stored "Fiction" updated with "FICTION" matches and
        // is renamed to "FICTION". site_id and books_json are replaced.
        String update = "UPDATE library_shelf_model SET title = '" + DBHelper.getDBStr(shelf_title) + "',site_id = " + Integer.toString(site_id)
                + ", books_json = '" + DBHelper.getDBStr(jsonBooks)
                + "' WHERE id = " + Integer.toString(shelf_id) + " AND title = '" + DBHelper.getDBStr(shelf_title) + "' COLLATE NOCASE";
        try {
            dbHelper.execute(update);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }
    }

    public ArrayList<LibraryShelfModel> getShelves(int siteId){
        Cursor cursor = null;
        ArrayList<LibraryShelfModel> data = null;
        DBHelper dbHelper = new DBHelper(context);
        String query = "SELECT id, title, books_json FROM library_shelf_model WHERE site_id = " + siteId + " ORDER BY rowid ASC";

        try {
            // The list is created before the query, so a failing query still returns an empty list
            // rather than null.
            data = new ArrayList<>();
            cursor = dbHelper.query(query);
            if(cursor != null && (cursor.getCount() > 0)) {
                while(cursor.moveToNext()) {
                   // Each row is loaded again by its title and id. The list holds null for any
                   // shelf whose lookup finds no row or throws.
                   data.add(selectShelfByTitleAndId(cursor.getString(1),cursor.getInt(0)));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {

            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbHelper.close();
        }

        return data;
    }

    /**
     * Returns null when nothing matches or the query throws. If several rows match, each replaces
     * the previous one, so the last row read wins.
     */
    public LibraryShelfModel selectShelfByTitleAndId(String title, int id){
        Cursor cursor = null;
        LibraryShelfModel data = null;
        DBHelper dbHelper = new DBHelper(context);
        String query = "SELECT id,title,books_json FROM library_shelf_model WHERE id = " + Integer.toString(id) + " AND title = '" + DBHelper.getDBStr(title) + "' COLLATE NOCASE";
        try {
            cursor = dbHelper.query(query);
            if(cursor != null && (cursor.getCount() > 0)) {

                while(cursor.moveToNext()) {
                    data = new LibraryShelfModel();
                    data.setId(cursor.getInt(0));
                    data.setTitle(cursor.getString(1));
                    Gson gson = new Gson();
                    // The TypeToken keeps the element type, so Gson builds LibraryBookModel
                    // elements instead of untyped maps.
                    List<LibraryBookModel> books = gson.fromJson(cursor.getString(2), new TypeToken<List<LibraryBookModel>>(){}.getType() );
                    data.setBooks(books);
                }
            }
        } catch(Exception e){
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbHelper.close();
        }

        return data;

    }

    /**
     * Deletes only rows whose title equals shelfTitle ignoring case. A row with the same id and a
     * different title stays.
     */
    public void deleteShelf(String shelfTitle, int shelfId){
        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        String query = "DELETE FROM library_shelf_model WHERE title = '" + DBHelper.getDBStr(shelfTitle) + "' COLLATE NOCASE AND id = " + Integer.toString(shelfId);
        try {
            dbHelper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: deleteShelf()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }
    }
}
