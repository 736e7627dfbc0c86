/*
 * Stores each book's user state in the per_user_book_state table, keyed by book_id, as a hash, a
 * json payload and, when written in bulk, a shelf_id. Single-book methods check, insert, update,
 * read or delete one book's rows. updateBlockPerUserBookStateEx reads a shelves JSON array, finds
 * which books already have rows with one IN query, and then hands one INSERT or UPDATE per book to
 * executeBlockUpdate in a single call. The read methods parse the json column with Gson into
 * BookUserStateModel and pair it with the hash in a BookUserStateResponseHashModel. Every database
 * method opens its own DBHelper and closes it, and catches exceptions instead of throwing them.
 */
package com.solvoto.devel.dataManagers.library;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.user.BookUserStateModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;
import com.solvoto.devel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerUserBookInformationDataManager {

    /**
     * Receives the results of updateAlarmCountForAllBooks: updateAlarmCount is called once per
     * stored row that matches a requested id, and updateComplete is called once at the end, even
     * when the query fails.
     */
    public interface AlarmCountListener {
        void updateAlarmCount(int bookId, BookUserStateResponseHashModel data);
        void updateComplete();
    }
    public Context context;

    public PerUserBookInformationDataManager(Context context){
        this.context = context;
    }

    /**
     * Only book_id is matched. Returns true when at least one row exists for it, and false when
     * none exists or the query throws.
     */
    public boolean verify(int site_id, int book_id){
        boolean retVal = false;
        DBHelper dbHelper;
        Cursor cursor = null;
        dbHelper = new DBHelper(context);
        String query = "SELECT hash FROM per_user_book_state WHERE book_id = " + book_id;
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
     * hash and json are written to the columns of those names. Both strings go through
     * getDBStr before they are quoted into the SQL.
     */
    public void insertPerUserBookState(int userId, int bookId, String hash, String json){

        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        // Writes book_id, hash and json only; shelf_id is set only by
        // updateBlockPerUserBookStateEx.
        String insertQuery = "INSERT INTO per_user_book_state " + " (book_id,hash,json)" + " VALUES" + "(" + bookId + ","
                + "'" + DBHelper.getDBStr(hash) + "',"+ "'" + DBHelper.getDBStr(json) + "')";
        try {
            dbHelper.execute(insertQuery);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Overwrites hash and json of every row with this book_id. When no row exists the UPDATE
     * changes nothing and no insert follows, so verify can decide between this method and
     * insertPerUserBookState.
     */
    public void updatePerUserBookState(int userId, int bookId, String hash,String value){

        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        String update = "Update per_user_book_state SET hash = '" + DBHelper.getDBStr(hash) + "', json = '" + DBHelper.getDBStr(value) + "' WHERE book_id = " + bookId;
        try {
            dbHelper.execute(update);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }

    }

    // Stores the user state of every book on the given shelves: existing rows are updated, new ones inserted.
    public void updateBlockPerUserBookStateEx(JSONArray shelves){
        String insertQuery;
        Cursor cursor = null;
        // The ids of all books on all shelves are appended to this IN list, so one query finds
        // every existing row.
        String selectQuery = "SELECT book_id, hash FROM per_user_book_state WHERE book_id IN (";
        Map<Integer,String> results = new HashMap<>();
        Map<Integer,JSONObject> bookDictionary = new HashMap<>();
        Map<Integer,Integer> shelfIds = new HashMap<>();
        for(int i=0;i<shelves.length();i++){
            try {
                JSONArray books = (shelves.getJSONObject(i)).getJSONArray("books");
                for(int j=0;j<books.length();j++){
                    JSONObject book = books.getJSONObject(j);
                    JSONObject bookState = book.getJSONObject("userState");
                    int bookId = book.getInt("id");
                    selectQuery += Integer.toString(bookId);
                    // The separator is left off only after the last book of the last shelf. For
                    // shelves [[5,6],[7]] this gives "IN (5, 6, 7". If the last shelf has no
                    // books, the last id keeps its trailing ", ", which is stripped below.
                    if ((i == (shelves.length() - 1)) && (j == (books.length() - 1))){
                        selectQuery += "";
                    } else {
                        selectQuery += ", ";
                    }
                    // If a book id appears on more than one shelf, the later userState and shelf
                    // replace the earlier ones, so each id produces only one statement.
                    bookDictionary.put(bookId,bookState);
                    // A shelf without an "id" field stores its books with shelf_id -1.
                    shelfIds.put(bookId,(shelves.getJSONObject(i)).optInt("id", -1));
                    // Every id starts with a null hash. An id keeps null only if no stored row is
                    // found, and null later selects INSERT.
                    results.put(bookId,null);
                }
            }
            catch (JSONException e) {
                // A shelf without "books" is skipped entirely. A book without "userState" or "id"
                // ends the loop for the rest of its shelf, but the books already read from that
                // shelf are kept.
                e.printStackTrace();
            }
        }
        if (selectQuery.endsWith(", ")) {
            selectQuery = selectQuery.substring(0, selectQuery.length() - 2);
        }
        selectQuery += ")";
        DBHelper dbHelper = new DBHelper(context);
        try {
            cursor = dbHelper.query(selectQuery);
            if(cursor != null && (cursor.getCount() > 0)) {
                while(cursor.moveToNext()) {
                    int bid = cursor.getInt(0);
                    String hash = cursor.getString(1);
                    // A stored hash replaces the null seed, so this book will be written with
                    // UPDATE.
                    results.put(bid,hash);
                }
            }
        } catch(Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        List<String> queries = new ArrayList<>();
        try {
            // HashMap iteration order is unspecified, so the statements are not in shelf or book
            // order.
            for (Integer key : results.keySet()){
                String statementVerb = "INSERT INTO";
                String hash = "";
                String data = "";
                if (results.get(key) != null ){
                    statementVerb = "UPDATE";
                }
                JSONObject model = bookDictionary.get(key);
                // If a book's state has no "hash" or "data", getString throws. That book is logged
                // and skipped, and statements are still built for the other books.
                if (model != null){
                    try {
                        hash = model.getString("hash");
                        data = model.getString("data");
                    } catch (JSONException e) {
                        Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
                        continue;
                    }
                }
                if ("INSERT INTO".equals(statementVerb)){
                    // New rows get their shelf_id here, so selectPerUserBookStateBlock can find
                    // them by shelf.
                    insertQuery = statementVerb + " per_user_book_state" + " (book_id,hash,json,shelf_id)" + " VALUES" + "(" + key + ","
                            + "'" + DBHelper.getDBStr(hash) + "',"+ "'" + DBHelper.getDBStr(data) + "'," + shelfIds.get(key) + ")";
                    queries.add(insertQuery);
                } else {
                    // Existing rows also get shelf_id rewritten, so a book moves to the last shelf
                    // it appeared on in the input.
                    String update =  statementVerb + " per_user_book_state SET hash = '" + DBHelper.getDBStr(hash) + "', json = '" + DBHelper.getDBStr(data) + "', shelf_id = " + shelfIds.get(key) + " WHERE  book_id = " + key;
                    queries.add(update);
                }
            }
        } catch(Exception e){}
        // When every book was skipped, no block update is issued.
        if (queries.size() > 0) {
            try {
                dbHelper.executeBlockUpdate(queries);
            } catch (Exception e) {
                Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
            } finally {
                dbHelper.close();
            }
        }
    }


    /**
     * Returns null when no row exists or the query or Gson parse throws. If several rows share the
     * book_id, each replaces the previous one, so the last row read is returned.
     */
    public BookUserStateResponseHashModel selectPerUserBookState(int bookId){

        Cursor cursor = null;
        BookUserStateResponseHashModel data = null;
        DBHelper dbHelper = new DBHelper(context);
        String query = "SELECT hash, json FROM per_user_book_state WHERE book_id = " + bookId;

        try {
            cursor = dbHelper.query(query);

            if(cursor != null && (cursor.getCount() > 0)) {

                while(cursor.moveToNext()) {
                    data = new BookUserStateResponseHashModel();

                    Gson gson = new Gson();
                    BookUserStateModel bookUserState = gson.fromJson(cursor.getString(1),BookUserStateModel.class);

                    data.setHash(cursor.getString(0));
                    data.setData(bookUserState);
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
     * Returns null rather than an empty list when the shelf has no rows. If Gson throws partway
     * through, the models built so far are returned.
     */
    public List<BookUserStateResponseHashModel> selectPerUserBookStateBlock(int shelfId){

        Cursor cursor = null;
        List<BookUserStateResponseHashModel> data = null;
        DBHelper dbHelper = new DBHelper(context);
        String query = "SELECT hash, json FROM per_user_book_state WHERE shelf_id = " + shelfId;

        try {
            cursor = dbHelper.query(query);

            if(cursor != null && (cursor.getCount() > 0)) {

                data = new ArrayList<>();
                while(cursor.moveToNext()) {


                    BookUserStateResponseHashModel model = new BookUserStateResponseHashModel();
                    Gson gson = new Gson();
                    BookUserStateModel bookUserState = gson.fromJson(cursor.getString(1),BookUserStateModel.class);
                    model.setHash(cursor.getString(0));
                    model.setData(bookUserState);
                    data.add(model);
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

    public void updateAlarmCountForAllBooks(List<Integer> bookIds, AlarmCountListener listener){
        Cursor cursor = null;
        DBHelper dbHelper = new DBHelper(context);
        // The loop puts a comma between ids and closes the list after the last one. For example,
        // [4, 9] gives "IN (4,9);".
        String query = "SELECT hash, json, book_id FROM per_user_book_state WHERE book_id IN (";
        int index =1;
        for (Integer id : bookIds) {
            query += Integer.toString(id);
            if (index <bookIds.size()){
                query += ",";
            } else{
                query += ");";
            }
            index++;
        }


        try {
            cursor = dbHelper.query(query);

            if(cursor != null && (cursor.getCount() > 0)) {
                while(cursor.moveToNext()) {
                    BookUserStateResponseHashModel data = new BookUserStateResponseHashModel();
                    Gson gson = new Gson();
                    // The json column is parsed per row. A parse failure ends the loop, and rows
                    // already passed to the listener stay delivered.
                    BookUserStateModel bookUserState = gson.fromJson(cursor.getString(1),BookUserStateModel.class);
                    data.setHash(cursor.getString(0));
                    data.setData(bookUserState);
                    int bid = cursor.getInt(2);
                    if (listener != null){
                        listener.updateAlarmCount(bid,data);
                    }
                }
            }
        } catch(Exception e){
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {

            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbHelper.close();
            // updateComplete runs in finally, after the cursor and helper are closed, so listeners
            // are told even when the query throws.
            if (listener != null){
                listener.updateComplete();
            }
        }
    }

    /**
     * Only book_id is matched, so every row for that book is removed.
     */
    public void delete(int site_id, int book_id){
        DBHelper dbHelper;
        dbHelper = new DBHelper(context);
        String query = "DELETE FROM per_user_book_state WHERE book_id = " + book_id;
        try {
            dbHelper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            dbHelper.close();
        }
    }

}
