/*
 * Stores community messages as JSON rows in community_messages, each keyed by community, topic and
 * message id, and reads them back as CommunityMessageModel objects. Single-message methods match
 * all three ids, while the list, trim and delete-all methods widen the match to a topic or a whole
 * community. trimCommunityMessages chains the others: it reads a topic's list, deletes the excess
 * rows one by one, then reads the list again. Each call opens and closes its own DBHelper, and
 * errors are logged through LogUtils rather than thrown.
 */
package com.solvoto.devel.dataManagers.community;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.comparator.CommunityLatestMessageDateComparator;
import com.solvoto.devel.model.comparator.CommunityOldestMessageDateComparator;
import com.solvoto.devel.utils.DBHelper;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityMessagesDataManager {
    /**
     * Full class name, used as the tag for every log line in this class.
     */
    public final String LOG_TAG = CommunityMessagesDataManager.class.getName();
    private Context context;

    public CommunityMessagesDataManager(Context ctx) {
        context = ctx;
    }

    // Test for a message and return true if it exists
    public boolean verifyMessage(int communityID, int topicId, int messageId) {
        boolean valid = false;
        DBHelper d = new DBHelper(context);
        // Only existence matters; the json column is selected but never read.
        String sql = "SELECT json"
                + " FROM community_messages"
                + " WHERE community_id = " + communityID
                + " AND topic_id = " + topicId
                + " AND message_id = " + messageId;

        Cursor cursor = null;
        try {
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    valid = true;
                }
            }
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "verifySite() " + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return valid;
    }

    // insert a message
    public void insertCommunityMessage(int communityID, int topicID, int messageID, String json) {
        DBHelper d = new DBHelper(context);
        // The three ids are ints written directly; only json goes through DBHelper.getDBStr and
        // sits inside single quotes.
        String sql = "INSERT INTO community_messages "
                + " (community_id,"
                + "topic_id,"
                + "message_id,"
                + "json)"
                + " VALUES(" + communityID
                + "," + topicID
                + "," + messageID
                + ",'" + DBHelper.getDBStr(json) + "')";

        try {
            d.execute(sql);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "insert() " + ex.getMessage());
        } finally {
            d.close();
        }
    }

    // update a message
    public void updateCommunityMessage(int communityID, int topicID, int messageID, String json) {
        DBHelper d = new DBHelper(context);
        // Replaces only the json column of rows matching all three ids; with no match nothing
        // changes.
        String sql = "Update community_messages"
                + " SET json = '" + DBHelper.getDBStr(json) + "'"
                + " WHERE community_id = " + communityID
                + " AND topic_id = " + topicID
                + " AND message_id = " + messageID;

        try {
            d = new DBHelper(context);
            d.execute(sql);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "update() " + ex.getMessage());
        } finally {
            d.close();
        }
    }

    // select a message
    public CommunityMessageModel selectCommunityMessage(int communityID, int topicID, int messageID) {
        CommunityMessageModel cmi = null;

        DBHelper d = new DBHelper(context);
        String sql = "SELECT json"
                + " FROM community_messages"
                + " WHERE community_id = " + communityID
                + " AND topic_id = " + topicID
                + " AND message_id = " + messageID;

        Cursor cursor = null;
        try {
            d = new DBHelper(context);
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // If several rows share the three ids, each replaces cmi and the last one read
                    // is returned; no rows or a failure return null.
                    while (cursor.moveToNext()) {
                        cmi = new Gson().fromJson(cursor.getString(0), CommunityMessageModel.class);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "select() " + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        return cmi;
    }

    // return a sorted list of messages, latest first
    public List<CommunityMessageModel> selectCommunityMessages(int communityID, int topicID) {
        // Assigned once and returned even on error, so callers get an empty list, never null.
        List<CommunityMessageModel> messages = new ArrayList<>();

        DBHelper d = new DBHelper(context);
        String sql = "SELECT json"
                + " FROM community_messages"
                + " WHERE community_id = " + communityID
                + " AND topic_id = " + topicID;

        Cursor cursor = null;
        try {
            d = new DBHelper(context);
            cursor = d.query(sql);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // A failure while parsing one row is caught below, leaving the rows
                        // already added in the list.
                        messages.add(new Gson().fromJson(cursor.getString(0), CommunityMessageModel.class));
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "select() " + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            d.close();
        }
        // Sorting runs after the cursor and helper are closed and covers whatever rows were read,
        // including a partial list after an error.
        Collections.sort(messages, new CommunityLatestMessageDateComparator());

        return messages;
    }

    // delete all but the 50 latest messages, then return the rest, latest first
    public List<CommunityMessageModel> trimCommunityMessages(int communityID, int topicID) {
        List<CommunityMessageModel> deletings = new ArrayList<>();
        List<CommunityMessageModel> messages = selectCommunityMessages(communityID, topicID);
        // The list arrives already sorted, but it is re-sorted with
        // CommunityOldestMessageDateComparator so that the entries at the front are the ones
        // removed.
        Collections.sort(messages, new CommunityOldestMessageDateComparator());
        // Example: with 63 messages, subList(0, 13) selects the first 13 for deletion and the last
        // 50 stay; with 50 or fewer, deletings stays empty and nothing is removed.
        if (messages.size() > 50) {
            deletings = messages.subList(0, messages.size() - 50);
        }
        for (CommunityMessageModel deleting : deletings) {
            // Each deletion opens its own helper and uses getId() as the message_id; messages
            // itself is never modified, so iterating its subList view stays valid.
            removeCommunityMessage(communityID, topicID, deleting.getId());
        }
        // A fresh query rather than the in-memory remainder, so the returned list reflects what
        // the table holds after the deletions.
        return selectCommunityMessages(communityID, topicID);
    }


    // remove a specific message
    public void removeCommunityMessage(int communityID, int topicID, int messageID) {
        DBHelper d = new DBHelper(context);
        // Matches all three ids, so only rows for that message in that topic are removed.
        String sql = "DELETE FROM community_messages"
                + " WHERE community_id = " + communityID
                + " AND topic_id = " + topicID
                + " AND message_id = " + messageID;

        try {
            d.execute(sql);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "delete() " + ex.getMessage());
        } finally {
            d.close();
        }
    }

    // remove all of the messages for a community
    public void deleteAllCommunityMessages(int communityId) {
        DBHelper d = new DBHelper(context);
        // No topic filter: messages in every topic of the community are removed.
        String sql = "DELETE FROM community_messages "
                + "WHERE community_id = " + communityId;
        try {
            d.execute(sql);
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "delete() " + ex.getMessage());
        } finally {
            d.close();
        }
    }
}
