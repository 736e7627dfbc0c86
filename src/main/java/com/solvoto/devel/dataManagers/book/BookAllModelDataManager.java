/*
 * Stores per-book configuration and content as JSON text in local SQLite tables, and reads it back
 * as model objects parsed with Gson. Each method builds its own DBHelper from the stored Context,
 * runs one statement or query, and closes what it opened, so no cursor or helper is shared between
 * calls. A caller checks with a verify method whether a row exists for a key, then calls the
 * matching insert or update, and later a select. Most tables keep a hash string beside the JSON.
 * Errors inside each method's try block are logged rather than rethrown, so callers see false,
 * null, an empty model or simply no change.
 */
package com.solvoto.devel.dataManagers.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.solvoto.devel.model.announcements.AnnouncementSummaryListModel;
import com.solvoto.devel.model.announcements.AnnouncementSummaryListResponseHashModel;
import com.solvoto.devel.model.assessment.AssessmentConfigListHashModel;
import com.solvoto.devel.model.assessment.AssessmentConfigListModel;
import com.solvoto.devel.model.assessment.AssessmentProgressListModel;
import com.solvoto.devel.model.assessment.UserAssessmentProgressListHashModel;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookFeatureListHashModel;
import com.solvoto.devel.model.book.BookFeatureListModel;
import com.solvoto.devel.model.book.BookPosterHashModel;
import com.solvoto.devel.model.book.BookPosterModel;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentConfigModel;
import com.solvoto.devel.model.book.ContentHashModel;
import com.solvoto.devel.model.book.ContentModel;
import com.solvoto.devel.model.book.LiveStreamConfigHashModel;
import com.solvoto.devel.model.book.LiveStreamConfigModel;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityConfigModel;
import com.solvoto.devel.model.contact.ContactDetailsHashModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.contact.ContactsConfigHashModel;
import com.solvoto.devel.model.contact.ContactsConfigModel;
import com.solvoto.devel.model.survey.SurveyConfigListHashModel;
import com.solvoto.devel.model.survey.SurveyConfigListModel;
import com.solvoto.devel.model.survey.SurveyProgressListHashModel;
import com.solvoto.devel.model.survey.SurveyProgressListModel;
import com.solvoto.devel.model.user.BookUserProfileConfigModel;
import com.solvoto.devel.model.user.BookUserProfileConfigResponseHashModel;
import com.solvoto.devel.utils.DBHelper;

/**
 * Holds no table handle or cache, only a Context. Calls are independent of each other, and their
 * order matters only through what earlier calls left in the database.
 */
public class BookAllModelDataManager {
    /**
     * Each method reads this field when it constructs a new DBHelper. Because it is public and not
     * final, reassigning it changes the context used by every later call.
     */
    public Context context;

    /**
     * Only keeps the context. No database is opened until a method runs.
     */
    public BookAllModelDataManager(Context context) {
        this.context = context;
    }

    /*-----------------VERIFY METHODS-------------------*/

    public boolean verifyBookAll(int bookID){
        // Returns true as soon as book_all holds at least one row for bookID. No rows, a null
        // cursor or an exception all give false, so false does not tell a missing row apart from a
        // failed read.
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        // bookID is an int, so the concatenated clause can hold only digits and an optional minus
        // sign. For example, bookID 12 gives SELECT json FROM book_all WHERE book_id = 12.
        String query = "SELECT json FROM book_all WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            // This verify method and the other verify methods that log with this.getClass() all
            // use the text verifySite() in the tag. Searching logs by the real method name will
            // not find them.
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            // The finally block runs after success, after an empty result and after an exception.
            // The isClosed test keeps an already closed cursor from being closed again.
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            // The helper is closed on every path, so each verify call opens and releases its own
            // database access.
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the same existence test to announcements, keyed by book_id. A true result means
     * updateAnnouncement has a row to change for this bookID; false means insertAnnouncement is
     * needed to create one.
     */
    public boolean verifyAnnouncement(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM announcements WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * book_poster is matched on its id column, not on book_id. insertBookPoster stores the book id
     * in that id column, so passing a book id here looks up the right row.
     */
    public boolean verifyBookPoster(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM book_poster WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to assessment_progress by book_id, the same key used by
     * insertAssessmentProgress, updateAssessmentProgress and selectAssessmentProgress.
     */
    public boolean verifyAssessmentProgress(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM assessment_progress WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to assessment_config by book_id. It decides between
     * insertAssessmentConfig and updateAssessmentConfig for the same book.
     */
    public boolean verifyAssessmentConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM assessment_config WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * book_survey_progress is keyed by id. The value passed here must be the same id that
     * insertSurveyProgress wrote into that column.
     */
    public boolean verifySurveyProgress(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM book_survey_progress WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to book_survey_config on its id column, which matches the key
     * used by insertSurveyConfig and updateSurveyConfig.
     */
    public boolean verifySurveyConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM book_survey_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * user_data_profile is keyed by book_id. The insert, update, select and delete methods for
     * this table take a parameter named id but also write or match book_id.
     */
    public boolean verifyUserDataProfile(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM user_data_profile WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to features by book_id, the key shared by insertFeatures,
     * updateFeatures, selectFeatures and deleteFeatures.
     */
    public boolean verifyFeatures(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM features WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to community_config on its id column.
     */
    public boolean verifyCommunityConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM community_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to forum_config on its id column. Rows from this table are read
     * back into the community config model types by selectForumConfig.
     */
    public boolean verifyForumConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM forum_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to support_config on its id column. It is also read back through
     * the community config model types.
     */
    public boolean verifySupportConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM support_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to contacts_config on its id column.
     */
    public boolean verifyContactsConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM contacts_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Uses a two-part key: a row matches only when both user_id and book_id are equal. For
     * example, user 3 in book 5 does not match a row stored for user 3 in book 6.
     */
    public boolean verifyContact(int userID, int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM user_contact WHERE user_id = " + userID + " AND book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }


    /**
     * Performs the same row-count test on book_config_model by book_id. Unlike the verify methods
     * above, it logs under the simple class name and its own method name.
     */
    public boolean verifyBookConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM book_config_model WHERE book_id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::verifyBookConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * book content is keyed by content id, not by book. deleteContentConfig takes that content id
     * from the id inside the stored content config JSON.
     */
    public boolean verifyContent(int contentID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM content_model WHERE content_id = " + Integer.toString(contentID);
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::verifyContentConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * content_config_model is keyed by owner_book_id. That key links a book to its content config
     * row, whose data in turn names a content_model row.
     */
    public boolean verifyContentConfig(int ownerBookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM content_config_model WHERE owner_book_id = " + Integer.toString(ownerBookID);
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::verifyContentConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }

    /**
     * Applies the existence test to live_stream_config on its id column.
     */
    public boolean verifyLiveStreamConfig(int bookID){
        boolean verified = false;
        Cursor cur = null;
        DBHelper helper = new DBHelper(context);
        String query = "SELECT hash FROM live_stream_config WHERE id = " + bookID;
        try {
            cur = helper.query(query);
            if(cur != null){
                if(cur.getCount() != 0){
                    verified = true;
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: verifySite()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return verified;
    }


    /*----------------INSERT METHODS--------------------*/

    public void insertBookConfig(int bookId, String hash, String json){
        // Builds a literal INSERT statement. The int key is written unquoted, while hash and json
        // go through DBHelper.getDBStr and are placed between single quotes. The stored text is
        // therefore whatever getDBStr returns, and selectBookConfigById later hands that text to
        // Gson. No existence check is made here; verifyBookConfig reports whether a row for bookId
        // already exists.
        DBHelper helper = new DBHelper(context);
        String query = "INSERT INTO book_config_model  (book_id,hash,json) VALUES("
                + Integer.toString(bookId) + ",'"
                + DBHelper.getDBStr(hash) + "','"
                + DBHelper.getDBStr(json) + "')";
        try {
            // If execute throws, the error is logged and not rethrown, so the caller cannot tell
            // that no row was written.
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::insertBookConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Inserts one content_model row keyed by contentId, using the same quoting path as
     * insertBookConfig. updateContent and selectContentById use the same content_id key.
     */
    public void insertContent(int contentId, String hash, String json){
        DBHelper helper = new DBHelper(context);
        String query = "INSERT INTO content_model  (content_id,hash,json) VALUES("
                + Integer.toString(contentId) + ",'"
                + DBHelper.getDBStr(hash) + "','"
                + DBHelper.getDBStr(json) + "')";
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::insertContent() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Inserts one content_config_model row keyed by ownerBookId. This is the row that
     * deleteContentConfig reads to find which content row to remove.
     */
    public void insertContentConfig(int ownerBookId, String hash, String json){
        DBHelper helper = new DBHelper(context);
        String query = "INSERT INTO content_config_model  (owner_book_id,hash,json) VALUES("
                + Integer.toString(ownerBookId) + ",'"
                + DBHelper.getDBStr(hash) + "','"
                + DBHelper.getDBStr(json) + "')";
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::insertContentConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /*----------------UPDATE METHODS--------------------*/

    public void updateBookConfig(int bookId, String hash, String json){
        // Rewrites hash and json on every book_config_model row with this book_id. If no row
        // matches, SQLite changes nothing and raises no error, so a new book must first go through
        // insertBookConfig.
        DBHelper helper = new DBHelper(context);
        String query = "UPDATE book_config_model"
                + " SET hash = '" + DBHelper.getDBStr(hash)
                + "',json = '" + DBHelper.getDBStr(json) + "'"
                + " WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::updateBookConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Rewrites hash and json of the content_model row or rows with contentId. Both values pass
     * through DBHelper.getDBStr, matching insertContent, so rows written by either path have the
     * same form.
     */
    public void updateContent(int contentId, String hash, String json){
        DBHelper helper = new DBHelper(context);
        String query = "UPDATE content_model"
                + " SET hash = '" + DBHelper.getDBStr(hash)
                + "',json = '" + DBHelper.getDBStr(json) + "'"
                + " WHERE content_id = " + Integer.toString(contentId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::updateContent() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Updates content_config_model by owner_book_id. A failure here is logged under the
     * updateBookConfig label, so look for that text when tracing errors from this method.
     */
    public void updateContentConfig(int ownerBookId, String hash, String json){
        DBHelper helper = new DBHelper(context);
        String query = "UPDATE content_config_model"
                + " SET hash = '" + DBHelper.getDBStr(hash)
                + "',json = '" + DBHelper.getDBStr(json) + "'"
                + " WHERE owner_book_id = " + Integer.toString(ownerBookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::updateBookConfig() FAILED: " + e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /*----------------SELECT METHODS--------------------*/

    public BookConfigHashModel selectBookConfigById(int id){
        // Returns null when no row matches or when the query fails. Otherwise it builds a new
        // model for each row and keeps only the last: with two rows for book 4, the second row's
        // hash and data are returned.
        BookConfigHashModel responseModel = null;

        DBHelper helper = new DBHelper(context);
        Cursor cur = null;
        String selectQuery = "SELECT hash,json FROM book_config_model WHERE book_id = " + Integer.toString(id);
        try {
            cur = helper.query(selectQuery);
            if(cur != null && cur.getCount() > 0){
                while (cur.moveToNext()){
                    responseModel = new BookConfigHashModel();
                    // If Gson throws, responseModel already points at the fresh model created on
                    // the line above. The method then returns that model with no hash or data set
                    // from this row, not null.
                    BookConfigModel bookConfigModel = new Gson().fromJson(cur.getString(1), BookConfigModel.class);
                    responseModel.setHash(cur.getString(0));
                    responseModel.setData(bookConfigModel);
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::selectBookConfigById() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads content_model by content_id with the same last-row-wins loop. It returns null if
     * nothing matches, and a model without hash or data if the first parse fails.
     */
    public ContentHashModel selectContentById(int id){
        ContentHashModel responseModel = null;

        DBHelper helper = new DBHelper(context);
        Cursor cur = null;
        String selectQuery = "SELECT hash,json FROM content_model WHERE content_id = " + Integer.toString(id);
        try {
            cur = helper.query(selectQuery);
            if(cur != null && cur.getCount() > 0){
                while (cur.moveToNext()){
                    responseModel = new ContentHashModel();
                    ContentModel contentModel = new Gson().fromJson(cur.getString(1), ContentModel.class);
                    responseModel.setHash(cur.getString(0));
                    responseModel.setData(contentModel);
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::selectContentById() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads content_config_model by owner_book_id. deleteContentConfig calls this before deleting
     * so it can reach the content id stored in the config data.
     */
    public ContentConfigHashModel selectContentConfigById(int id){
        ContentConfigHashModel responseModel = null;

        DBHelper helper = new DBHelper(context);
        Cursor cur = null;
        String selectQuery = "SELECT hash,json FROM content_config_model WHERE owner_book_id = " + Integer.toString(id);
        try {
            cur = helper.query(selectQuery);
            if(cur != null && cur.getCount() > 0){
                while (cur.moveToNext()){
                    responseModel = new ContentConfigHashModel();
                    ContentConfigModel contentConfigModel = new Gson().fromJson(cur.getString(1), ContentConfigModel.class);
                    responseModel.setHash(cur.getString(0));
                    responseModel.setData(contentConfigModel);
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "::selectContentConfigById() FAILED: " + e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /*----------------DELETE METHODS--------------------*/

    public void deleteBookConfig(int bookId){
        // Removes every book_config_model row whose book_id equals bookId.
        DBHelper helper = new DBHelper(context);
        // The int key is concatenated as digits. A failed execute is logged under the generic
        // delete() label and leaves the rows in place.
        String query = "DELETE FROM book_config_model WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Private, and called in this class only from deleteContentConfig, which passes the id read
     * from the stored content config.
     */
    private void deleteContent(int contentId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM content_model WHERE content_id = " + Integer.toString(contentId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    public void deleteContentConfig(int ownerBookId){
        // The config has to be read before its row is deleted, because the content id exists only
        // inside its JSON. Once the config row is gone, that id can no longer be looked up.
        ContentConfigHashModel responseModel = selectContentConfigById(ownerBookId);

        // the content row belonging to this config goes first
        if(responseModel != null && responseModel.getData() != null){
            // For example, an ownerBookId of 7 whose config data has id 42 removes content_model
            // row 42, then the content_config_model rows for 7. getData() is checked so that an
            // unparsed config skips this step instead of throwing.
            deleteContent(responseModel.getData().getId());
        }

        DBHelper helper = new DBHelper(context);
        // Runs even when no config row was found. In that case the statement matches zero rows and
        // the method ends normally.
        String query = "DELETE FROM content_config_model WHERE owner_book_id = " + Integer.toString(ownerBookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Removes every features row for bookId. A later selectFeatures for that book then returns an
     * empty model, not null.
     */
    public void deleteFeatures(int bookId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM features WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Removes the book_all rows for bookId. selectBookAll then returns null and verifyBookAll
     * returns false for that book.
     */
    public void deleteBookAll(int bookId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM book_all WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Removes all announcements rows for bookId, after which selectAnnouncement returns a model
     * with no hash or data set.
     */
    public void deleteAnnouncements(int bookId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM announcements WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Removes assessment_config rows by book_id, the same key used when they were inserted.
     */
    public void deleteAssessmentConfig(int bookId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM assessment_config WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Removes assessment_progress rows by book_id.
     */
    public void deleteAssessmentProgress(int bookId){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM assessment_progress WHERE book_id = " + Integer.toString(bookId);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes from book_poster by its id column, which holds the book id that insertBookPoster
     * stored.
     */
    public void deletePoster(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM book_poster WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes book_survey_progress rows whose id equals the argument.
     */
    public void deleteSurveyProgress(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM book_survey_progress WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes book_survey_config rows whose id equals the argument.
     */
    public void deleteSurveyConfig(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM book_survey_config WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * The argument is named id, but it is matched against the book_id column, the same key
     * insertUserDataProfile writes.
     */
    public void deleteUserDataProfile(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM user_data_profile WHERE book_id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes community_config rows by id.
     */
    public void deleteCommunityConfig(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM community_config WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes forum_config rows by id.
     */
    public void deleteForumConfig(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM forum_config WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes support_config rows by id.
     */
    public void deleteSupportConfig(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM support_config WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes contacts_config rows by id.
     */
    public void deleteContactsConfig(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM contacts_config WHERE id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Matches only book_id, so it removes the contact rows of every user in that book, unlike
     * verifyContact and updateContact, which also match user_id.
     */
    public void deleteContacts(int id){
        DBHelper helper = new DBHelper(context);
        String query = "DELETE FROM user_contact WHERE book_id = " + Integer.toString(id);
        try {
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: delete()", e.getLocalizedMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * Uses SQLiteDatabase.insert with ContentValues instead of SQL text, so hash and json are
     * bound as values and stored exactly as given. insert signals a failed row by returning -1
     * rather than throwing; that value is not read here.
     */
    public void insertAnnouncement(int bookId, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",bookId);
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.insert("announcements", null, initialValues);
            // Closes the database handle first and then the helper, ending this call's access to
            // the database.
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Stores bookId in book_poster's id column. verifyBookPoster, updateBookPoster,
     * selectBookPoster and deletePoster all match on that same id column.
     */
    public void insertBookPoster(int bookId, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",bookId);
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.insert("book_poster", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts into assessment_config with raw hash and json values. updateAssessmentConfig also
     * writes raw json, so both paths store the same form.
     */
    public void insertAssessmentConfig(int book_id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",book_id);
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.insert("assessment_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts into assessment_progress keyed by book_id, storing json unchanged.
     * updateAssessmentProgress also writes json raw.
     */
    public void insertAssessmentProgress(int book_id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",book_id);
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.insert("assessment_progress", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Although ContentValues binds values, json still passes through DBHelper.getDBStr here, so
     * the stored text is that method's output. updateSurveyConfig applies the same step, so the
     * json that selectSurveyConfig reads has the same form whichever path wrote it.
     */
    public void insertSurveyConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("book_survey_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Like insertSurveyConfig, it passes json through DBHelper.getDBStr before binding.
     * updateSurveyProgress does the same for this table.
     */
    public void insertSurveyProgress(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("book_survey_progress", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Writes the id argument into the book_id column, and json through DBHelper.getDBStr, matching
     * updateUserDataProfile.
     */
    public void insertUserDataProfile(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("user_data_profile", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * book_all has no hash column here: only book_id and the raw json are written. selectBookAll
     * returns just the parsed model.
     */
    public void insertBookAll(int bookId, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",bookId);
            initialValues.put("json",json);
            sqLiteDatabase.insert("book_all", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts into features keyed by book_id, with hash and json stored raw, as updateFeatures
     * also does.
     */
    public void insertFeatures(int bookId, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("book_id",bookId);
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.insert("features", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * The where clause is built by concatenation and whereArgs is null. For example, bookId 9
     * gives book_id=9. If no row matches, update changes nothing and throws nothing.
     */
    public void updateBookAll(int bookId, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("json",json);
            sqLiteDatabase.update("book_all", initialValues,("book_id=" + bookId),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Binds json after DBHelper.getDBStr, like the other id-keyed config inserts below.
     * updateCommunityConfig follows the same rule.
     */
    public void insertCommunityConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("community_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts a forum_config row by id, with json passed through DBHelper.getDBStr as in
     * updateForumConfig.
     */
    public void insertForumConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("forum_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts a support_config row by id, with json passed through DBHelper.getDBStr as in
     * updateSupportConfig.
     */
    public void insertSupportConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("support_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Inserts a contacts_config row by id, with json passed through DBHelper.getDBStr as in
     * updateContactsConfig.
     */
    public void insertContactsConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("contacts_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Stores both user_id and book_id, which together form the key that verifyContact,
     * updateContact and selectContactDetails match on.
     */
    public void insertContact(int userId, int bookID, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("user_id",userId);
            initialValues.put("book_id",bookID);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("user_contact", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }


    /**
     * Inserts a live_stream_config row by id, with json passed through DBHelper.getDBStr as in
     * updateLiveStreamConfig.
     */
    public void insertLiveStreamConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",id);
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.insert("live_stream_config", null, initialValues);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Builds SQL text with DBHelper.getDBStr and quotes, while insertAnnouncement binds raw values
     * through ContentValues. The two paths pass hash and json through different steps before
     * storage.
     */
    public void updateAnnouncement(int bookId, String hash, String json){
        DBHelper helper = null;
        String query;
        try{
            query = "Update announcements SET "
                    + "hash = '" + DBHelper.getDBStr(hash) + "',"
                    + "json = '" + DBHelper.getDBStr(json) + "'"
                    + " WHERE book_id"
                    + " = " + bookId;
            // The helper is created inside the try only after the query string is built, so a
            // problem building the string is logged before any helper exists.
            helper = new DBHelper(context);
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
        // close is called after the try rather than in a finally block, once the statement has run
        // or its failure has been logged.
        helper.close();
    }

    /**
     * Updates book_poster by its id column, using the same SQL-text path as updateAnnouncement.
     * insertBookPoster, by contrast, binds raw values.
     */
    public void updateBookPoster(int bookId, String hash, String json){
        DBHelper helper = null;
        String query;
        try {
            query = "Update book_poster SET "
                    + "hash = '" + DBHelper.getDBStr(hash) + "',"
                    + "json = '" + DBHelper.getDBStr(json) + "'"
                    + " WHERE id"
                    + " = " + bookId;
            helper = new DBHelper(context);
            helper.execute(query);
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
        helper.close();
    }

    /**
     * Binds hash and json raw, the same as insertAssessmentConfig. Failures are logged with the
     * insert() label even though this is an update.
     */
    public void updateAssessmentConfig(int book_id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.update("assessment_config", initialValues,("book_id=" + book_id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates assessment_progress by book_id. If no row exists yet, zero rows change;
     * insertAssessmentProgress creates the row.
     */
    public void updateAssessmentProgress(int book_id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.update("assessment_progress", initialValues,("book_id=" + book_id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Applies DBHelper.getDBStr to json before binding, matching insertSurveyConfig, and updates
     * by id. Its log label reads insert().
     */
    public void updateSurveyConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("book_survey_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: insert()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates book_survey_progress by id, with json passed through DBHelper.getDBStr to match
     * insertSurveyProgress.
     */
    public void updateSurveyProgress(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("book_survey_progress", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * The id argument is matched against book_id, the same column insertUserDataProfile wrote it
     * into.
     */
    public void updateUserDataProfile(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("user_data_profile", initialValues,("book_id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates features by book_id, with hash and json stored raw as in insertFeatures.
     */
    public void updateFeatures(int bookId, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",json);
            sqLiteDatabase.update("features", initialValues,("book_id=" + bookId),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates community_config by id; json goes through DBHelper.getDBStr as in
     * insertCommunityConfig.
     */
    public void updateCommunityConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("community_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates forum_config by id; json goes through DBHelper.getDBStr as in insertForumConfig.
     */
    public void updateForumConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("forum_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates support_config by id; json goes through DBHelper.getDBStr as in insertSupportConfig.
     */
    public void updateSupportConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("support_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates contacts_config by id; json goes through DBHelper.getDBStr as in
     * insertContactsConfig.
     */
    public void updateContactsConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("contacts_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Both key parts appear in the where clause. For example, user 3 in book 5 gives user_id=3 AND
     * book_id=5, and no other user's row in that book is touched.
     */
    public void updateContact(int userId, int bookID, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("user_contact", initialValues,("user_id=" + userId + " AND book_id=" + bookID),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Updates live_stream_config by id; json goes through DBHelper.getDBStr as in
     * insertLiveStreamConfig.
     */
    public void updateLiveStreamConfig(int id, String hash, String json){
        try{
            DBHelper helper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("hash",hash);
            initialValues.put("json",DBHelper.getDBStr(json));
            sqLiteDatabase.update("live_stream_config", initialValues,("id=" + id),null);
            sqLiteDatabase.close();
            helper.close();
        } catch (Exception e) {
            Log.e(this.getClass() + " :: update()", e.getLocalizedMessage());
        }
    }

    /**
     * Starts from a new model, so with no rows the caller gets a non-null object whose hash and
     * data were never set. With several rows, each one overwrites the previous, and the last row's
     * values remain.
     */
    public AnnouncementSummaryListResponseHashModel selectAnnouncement(int bookId){
        AnnouncementSummaryListResponseHashModel responseModel = new AnnouncementSummaryListResponseHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM announcements WHERE book_id = " + bookId;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        AnnouncementSummaryListModel annSummLstModel;
                        // An empty json string yields null data instead of being parsed. A SQL
                        // NULL in that column makes equals throw; the catch then logs it, and the
                        // hash set just above stays in the returned model.
                        if(!cur.getString(1).equals("")){
                            annSummLstModel = new Gson().fromJson(cur.getString(1), AnnouncementSummaryListModel.class);
                        }else{
                            annSummLstModel = null;
                        }
                        responseModel.setData(annSummLstModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Returns null when no book_all row exists or reading fails; otherwise it returns the parsed
     * model from the last matching row. No hash is read, because only json is selected.
     */
    public BookAllModel selectBookAll(int bookId){
        BookAllModel responseModel = null;
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT json FROM book_all WHERE book_id = " + bookId;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel = new Gson().fromJson(cur.getString(0), BookAllModel.class);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Returns a non-null model even when nothing matches. The hash is set before parsing, so a
     * Gson failure leaves the hash filled but the data not set by this row.
     */
    public BookPosterHashModel selectBookPoster(int bookId){
        BookPosterHashModel responseModel = new BookPosterHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM book_poster WHERE id = " + bookId;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        BookPosterModel bookPosterModel = new Gson().fromJson(cur.getString(1), BookPosterModel.class);
                        responseModel.setData(bookPosterModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads assessment_config by book_id into a model created up front. An empty result returns
     * that model with no hash or data set, not null.
     */
    public AssessmentConfigListHashModel selectAssessmentConfig(int book_id){
        AssessmentConfigListHashModel responseModel = new AssessmentConfigListHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM assessment_config WHERE book_id = " + book_id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        AssessmentConfigListModel assessmentConfigListModel = new Gson().fromJson(cur.getString(1), AssessmentConfigListModel.class);
                        responseModel.setData(assessmentConfigListModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Same pattern for assessment_progress: a non-null model, with the hash set before parsing and
     * the last row winning.
     */
    public UserAssessmentProgressListHashModel selectAssessmentProgress(int book_id){
        UserAssessmentProgressListHashModel responseModel = new UserAssessmentProgressListHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM assessment_progress WHERE book_id = " + book_id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        AssessmentProgressListModel assProgListModel = new Gson().fromJson(cur.getString(1), AssessmentProgressListModel.class);
                        responseModel.setData(assProgListModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads book_survey_config by id. The json handed to Gson is the text stored after
     * DBHelper.getDBStr on insert and update.
     */
    public SurveyConfigListHashModel selectSurveyConfig(int id){
        SurveyConfigListHashModel responseModel = new SurveyConfigListHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM book_survey_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        SurveyConfigListModel surveyConfigListModel = new Gson().fromJson(cur.getString(1), SurveyConfigListModel.class);
                        responseModel.setData(surveyConfigListModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads book_survey_progress by id into a model created up front, so an empty table still
     * returns a non-null object.
     */
    public SurveyProgressListHashModel selectSurveyProgress(int id){
        SurveyProgressListHashModel responseModel = new SurveyProgressListHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM book_survey_progress WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        SurveyProgressListModel surveyProgressListModel = new Gson().fromJson(cur.getString(1), SurveyProgressListModel.class);
                        responseModel.setData(surveyProgressListModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Unlike most selects below, this returns null when no user_data_profile row matches, because
     * the model is created only inside the loop. Callers need a null check here but not for
     * selectFeatures.
     */
    public BookUserProfileConfigResponseHashModel selectUserDataProfile(int id){
        BookUserProfileConfigResponseHashModel responseModel = null;
        DBHelper helper = new DBHelper(context);
        Cursor cur = null;
        String selectQuery = "SELECT hash, json FROM user_data_profile WHERE book_id = " + id;
        try {
            cur = helper.query(selectQuery);
            if(cur != null && cur.getCount() > 0){
                while (cur.moveToNext()){
                    responseModel = new BookUserProfileConfigResponseHashModel();
                    BookUserProfileConfigModel userProfileConfigModel = new Gson().fromJson(cur.getString(1), BookUserProfileConfigModel.class);
                    responseModel.setHash(cur.getString(0));
                    responseModel.setData(userProfileConfigModel);
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads features by book_id into a model created up front, so an empty result returns a model
     * with no hash or data set.
     */
    public BookFeatureListHashModel selectFeatures(int bookId){
        BookFeatureListHashModel responseModel = new BookFeatureListHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM features WHERE book_id = " + bookId;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        BookFeatureListModel bookFeatureListModel = new Gson().fromJson(cur.getString(1), BookFeatureListModel.class);
                        responseModel.setData(bookFeatureListModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads community_config by id into CommunityConfigHashModel, setting the hash first and then
     * the parsed CommunityConfigModel.
     */
    public CommunityConfigHashModel selectCommunityConfig(int id){
        CommunityConfigHashModel responseModel = new CommunityConfigHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM community_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        CommunityConfigModel communityConfigModel = new Gson().fromJson(cur.getString(1), CommunityConfigModel.class);
                        responseModel.setData(communityConfigModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * forum_config rows are parsed into the same CommunityConfigModel type as community_config, so
     * their JSON must fit that class for Gson to fill it.
     */
    public CommunityConfigHashModel selectForumConfig(int id){
        CommunityConfigHashModel responseModel = new CommunityConfigHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM forum_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        CommunityConfigModel communityConfigModel = new Gson().fromJson(cur.getString(1), CommunityConfigModel.class);
                        responseModel.setData(communityConfigModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * support_config also reuses CommunityConfigHashModel and CommunityConfigModel, so its stored
     * JSON is read with the community config field layout.
     */
    public CommunityConfigHashModel selectSupportConfig(int id){
        CommunityConfigHashModel responseModel = new CommunityConfigHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM support_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        CommunityConfigModel communityConfigModel = new Gson().fromJson(cur.getString(1), CommunityConfigModel.class);
                        responseModel.setData(communityConfigModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads contacts_config by id into ContactsConfigHashModel; when nothing matches, the model is
     * returned with no hash or data set.
     */
    public ContactsConfigHashModel selectContactsConfig(int id){
        ContactsConfigHashModel responseModel = new ContactsConfigHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM contacts_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        ContactsConfigModel contactsConfigModel = new Gson().fromJson(cur.getString(1), ContactsConfigModel.class);
                        responseModel.setData(contactsConfigModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Matches on user_id and book_id together, mirroring insertContact. For example, user 3 in
     * book 5 reads only that pair's row.
     */
    public ContactDetailsHashModel selectContactDetails(int userId, int bookId){
        ContactDetailsHashModel responseModel = new ContactDetailsHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM user_contact WHERE user_id = " + userId
                    + " AND book_id = " + bookId;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        ContactDetailsModel contactDetailsModel = new Gson().fromJson(cur.getString(1), ContactDetailsModel.class);
                        responseModel.setData(contactDetailsModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }

    /**
     * Reads live_stream_config by id. As in the other up-front-model selects, the last matching
     * row wins and an empty result returns an unset model rather than null.
     */
    public LiveStreamConfigHashModel selectLiveStreamConfig(int id){
        LiveStreamConfigHashModel responseModel = new LiveStreamConfigHashModel();
        DBHelper helper = null;
        Cursor cur = null;
        String selectQuery;
        try{
            selectQuery = "SELECT hash,json FROM live_stream_config WHERE id = " + id;
            helper = new DBHelper(context);
            cur = helper.query(selectQuery);
            if(cur != null){
                if(cur.getCount() > 0){
                    while (cur.moveToNext()){
                        responseModel.setHash(cur.getString(0));
                        LiveStreamConfigModel liveStreamConfigModel = new Gson().fromJson(cur.getString(1), LiveStreamConfigModel.class);
                        responseModel.setData(liveStreamConfigModel);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: select()", e.getLocalizedMessage());
        } finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
            helper.close();
        }
        return responseModel;
    }
}
