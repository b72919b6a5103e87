/*
 * Stores system messages per user eid in the SQLite table life_message through one lazily created
 * helper instance. Each data method gets the database from getDatabase, runs one statement or
 * query and closes the database before returning. Title, content, type, picture URL and link URL
 * are encrypted with AESUtil when written and decrypted when read. User eid, message id, time and
 * status are stored as given. The two list reads skip rows whose status is 2, while the existence
 * check does not.
 */
package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class LifeMessageDbHelper extends DatabaseHelper {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile LifeMessageDbHelper instance = null;

    /**
     * Called when the database is made (DatabaseHelper.onCreate), and from the catch blocks below
     * after a failed statement.
     */
    static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS life_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_eid TEXT,message_id TEXT,message_title TEXT,message_content TEXT,message_type TEXT,picture_url TEXT,href_url TEXT,message_time TEXT,message_status INTEGER);");
    }

    private LifeMessageDbHelper(Context context) {
        super(context);
    }

    /**
     * Builds the helper on the first call and locks only while instance is still null. Later calls
     * return the same object and ignore the context they pass.
     */
    public static LifeMessageDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LifeMessageDbHelper.class) {
                if (instance == null) {
                    instance = new LifeMessageDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 when the database can't be opened or the insert throws. Every
     * new row starts with status 0.
     */
    public long insertMessage(String userEid, SystemMessage systemMessage) {
        SQLiteDatabase db = getDatabase();
        // Starts at -1, so a failure caught below leaves -1 as the result.
        long rowId = -1;
        if (db == null) {
            return -1L;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_eid", userEid);
            contentValues.put("message_id", systemMessage.getMessageId());
            contentValues.put("message_title", AESUtil.getInstance().encryptDataStr(systemMessage.getTitle()));
            contentValues.put("message_content", AESUtil.getInstance().encryptDataStr(systemMessage.getContent()));
            contentValues.put("message_type", AESUtil.getInstance().encryptDataStr(systemMessage.getType()));
            contentValues.put("picture_url", AESUtil.getInstance().encryptDataStr(systemMessage.getPicUrl()));
            contentValues.put("href_url", AESUtil.getInstance().encryptDataStr(systemMessage.getHrefUrl()));
            contentValues.put("message_time", systemMessage.getTime());
            contentValues.put("message_status", Integer.valueOf(0));
            // insertOrThrow throws on failure rather than returning -1, so most errors go to the
            // catch block.
            rowId = db.insertOrThrow("life_message", null, contentValues);
            if (-1 == rowId) {
                LogUtil.e("Add chat error ! addSystemMessage()");
            }
        } catch (Exception e) {
            createTable(db);
            StringBuilder append = new StringBuilder().append("addSystemMessage Exp:");
            LogUtil.e(append.append(e.getMessage()).toString());
        }
        db.close();
        return rowId;
    }

    /**
     * Deletes every row of the eid, whatever its status, and returns -1 on every path, so the
     * result carries no row count.
     */
    public long deleteAllMessages(String userEid) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1L;
        }
        try {
            // String.valueOf turns a null eid into the text "null", so a null eid matches only
            // rows stored with that text.
            db.execSQL("DELETE FROM life_message WHERE user_eid=?", new Object[]{String.valueOf(userEid)});
        } catch (Exception e) {
            StringBuilder append = new StringBuilder().append("deleteAllMessage Exp:");
            LogUtil.e(append.append(e.getMessage()).toString());
        }
        db.close();
        return -1L;
    }

    /**
     * Returns decrypted SystemMessage objects for the eid, skipping status 2, oldest first. An
     * empty eid or an unopened database gives an empty list, and a failure partway through gives
     * the rows read so far.
     */
    public ArrayList getMessages(String userEid) {
        ArrayList arrayList = new ArrayList();
        if (TextUtils.isEmpty(userEid)) {
            return arrayList;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return arrayList;
        }
        Cursor rawQuery = null;
        try {
            // message_time is a TEXT column, so the sort compares strings: "9" sorts after "10".
            rawQuery = db.rawQuery("SELECT * FROM life_message WHERE user_eid = ? AND message_status <> 2 ORDER BY message_time ASC", new String[]{userEid});
            // moveToFirst is false for an empty result, so the loop is skipped and the list stays
            // empty.
            if (rawQuery != null && rawQuery.moveToFirst()) {
                do {
                    SystemMessage systemMessage = new SystemMessage();
                    systemMessage.setMessageId(rawQuery.getString(rawQuery.getColumnIndex("message_id")));
                    systemMessage.setTitle(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_title"))));
                    systemMessage.setContent(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_content"))));
                    systemMessage.setPicUrl(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("picture_url"))));
                    systemMessage.setHrefUrl(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("href_url"))));
                    systemMessage.setType(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_type"))));
                    systemMessage.setTime(rawQuery.getString(rawQuery.getColumnIndex("message_time")));
                    arrayList.add(systemMessage);
                } while (rawQuery.moveToNext());
            }
            // The cursor is closed here on success and again in the catch block on failure, so
            // neither path leaves it open.
            closeCursor(rawQuery);
        } catch (Exception e) {
            closeCursor(rawQuery);
            createTable(db);
        }
        db.close();
        return arrayList;
    }

    /**
     * Runs the same ascending query as getMessages and reads only the last row, which is the
     * visible message with the greatest message_time. Returns null for an empty eid, no database,
     * no rows or an error.
     */
    public SystemMessage getLatestMessage(String userEid) {
        if (TextUtils.isEmpty(userEid)) {
            return null;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! readAllChatMsg()");
            return null;
        }
        Cursor rawQuery = null;
        try {
            rawQuery = db.rawQuery("SELECT * FROM life_message WHERE user_eid = ? AND message_status <> 2 ORDER BY message_time ASC", new String[]{userEid});
            // A null or empty cursor returns early, so moveToLast below always has a row to land
            // on.
            if (rawQuery == null || rawQuery.getCount() <= 0) {
                closeCursor(rawQuery);
                db.close();
                return null;
            }
            rawQuery.moveToLast();
            SystemMessage systemMessage = new SystemMessage();
            systemMessage.setMessageId(rawQuery.getString(rawQuery.getColumnIndex("message_id")));
            systemMessage.setTitle(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_title"))));
            systemMessage.setContent(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_content"))));
            systemMessage.setPicUrl(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("picture_url"))));
            systemMessage.setHrefUrl(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("href_url"))));
            systemMessage.setType(AESUtil.getInstance().decryptDataStr(rawQuery.getString(rawQuery.getColumnIndex("message_type"))));
            systemMessage.setTime(rawQuery.getString(rawQuery.getColumnIndex("message_time")));
            rawQuery.close();
            db.close();
            return systemMessage;
        } catch (Exception e) {
            e.printStackTrace();
            closeCursor(rawQuery);
            createTable(db);
            db.close();
            return null;
        }
    }

    /**
     * Returns true when at least one row has both the eid and the message id, whatever its status.
     * This differs from the two reads above, which hide status 2.
     */
    public boolean isMessageExist(String userEid, String messageId) {
        if (TextUtils.isEmpty(userEid) || TextUtils.isEmpty(messageId)) {
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! isMsgExist()");
            return false;
        }
        try {
            String userClause = " WHERE user_eid =?";
            String idClause = "message_id =?";
            // The query text is built only from fixed fragments, and the eid and id go in as bound
            // arguments.
            Cursor rawQuery = db.rawQuery("SELECT * FROM life_message" + userClause + " AND " + idClause, new String[]{userEid, messageId});
            if (rawQuery == null || rawQuery.getCount() <= 0) {
                closeCursor(rawQuery);
                db.close();
                return false;
            }
            rawQuery.close();
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            createTable(db);
            db.close();
            return false;
        }
    }

    /**
     * Overwrites every column, including the status, of the rows that match both the eid and the
     * message id. If no row matches, nothing is inserted.
     */
    public void updateMessage(String userEid, SystemMessage systemMessage, int status) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! updateSystemMessage()");
            return;
        }
        try {
            // Kept for the WHERE clause, so the row is matched on the id the message carries.
            String messageId = systemMessage.getMessageId();
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_eid", userEid);
            contentValues.put("message_id", systemMessage.getMessageId());
            contentValues.put("message_title", AESUtil.getInstance().encryptDataStr(systemMessage.getTitle()));
            contentValues.put("message_content", AESUtil.getInstance().encryptDataStr(systemMessage.getContent()));
            contentValues.put("message_type", AESUtil.getInstance().encryptDataStr(systemMessage.getType()));
            contentValues.put("picture_url", AESUtil.getInstance().encryptDataStr(systemMessage.getPicUrl()));
            contentValues.put("href_url", AESUtil.getInstance().encryptDataStr(systemMessage.getHrefUrl()));
            contentValues.put("message_time", systemMessage.getTime());
            // The given status replaces the stored one, so passing 2 hides the row from
            // getMessages and getLatestMessage.
            contentValues.put("message_status", Integer.valueOf(status));
            // update returns the number of rows changed, so a message with no matching row gives 0
            // and is not logged.
            if (-1 == db.update("life_message", contentValues, "user_eid=? AND message_id=?", new String[]{String.valueOf(userEid), String.valueOf(messageId)})) {
                LogUtil.e("chat update error! updateSystemMessage()");
            }
        } catch (Exception e) {
            createTable(db);
        }
        db.close();
    }
}
