/*
 * Stores system messages per user in the system_message SQLite table through one shared instance.
 * Title, content, type, picture URL and link are encrypted with AESUtil on write and decrypted on
 * read, while user id, message id, time and status are stored as given. Each method gets its own
 * handle from getDatabase and closes it before returning, so callers never hold an open
 * connection. On an exception, every method except deleteAllMessages calls createTable, and each
 * returns a fallback value (-1, a list, null or false) instead of rethrowing.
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

public class SystemMessageDao extends DatabaseHelper {

    private SystemMessageDao(Context context) {
        super(context);
    }

    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking.
     */
    private volatile static SystemMessageDao instance;

    public static SystemMessageDao getInstance(Context context) {
        // Only the first call's Context builds the instance; later Context arguments are ignored.
        if (instance == null) {
            synchronized (SystemMessageDao.class) {
                if (instance == null) {
                    instance = new SystemMessageDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Called when the database is made (DatabaseHelper.onCreate), and from catch blocks, on the
     * assumption that the failure came from the table not existing yet.
     */
    static void createTable(SQLiteDatabase database){
        // IF NOT EXISTS makes repeat calls harmless once the table exists; _id is the only key, so
        // the schema does not stop two rows sharing a user and message id.
        database.execSQL("CREATE TABLE IF NOT EXISTS "+ "system_message" + " "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_eid TEXT,"
                + "message_id TEXT,"
                + "message_title TEXT,"
                + "message_content TEXT,"
                + "message_type TEXT,"
                + "picture_url TEXT,"
                + "href_url TEXT,"
                + "message_time TEXT,"
                + "message_status INTEGER"
                + ");");
    }

    public long addMessage(String eid, SystemMessage systemMessage){
        SQLiteDatabase db = getDatabase();

        // Stays -1 when the database is unavailable or the insert throws; otherwise it holds the
        // new row id.
        long res = -1L;

        if (db == null) {
            return res;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("user_eid", eid);
            values.put("message_id", systemMessage.getMessageId());
            values.put("message_title", AESUtil.getInstance().encryptDataStr(systemMessage.getTitle()));
            values.put("message_content", AESUtil.getInstance().encryptDataStr(systemMessage.getContent()));
            values.put("message_type", AESUtil.getInstance().encryptDataStr(systemMessage.getType()));
            values.put("picture_url", AESUtil.getInstance().encryptDataStr(systemMessage.getPicUrl()));
            values.put("href_url", AESUtil.getInstance().encryptDataStr(systemMessage.getHrefUrl()));
            values.put("message_time", systemMessage.getTime());
            // New rows start at status 0; rows at status 2 are left out of getMessages and
            // getLastMessage.
            values.put("message_status",0);
            res = db.insertOrThrow("system_message", null, values);
            if (-1 == res) {
                LogUtil.e("Add chat error ! addSystemMessage()");
            }
        } catch (Exception e) {
            // The insert is not retried after createTable, so this message is not stored and -1 is
            // returned.
            createTable(db);
            LogUtil.e("addSystemMessage Exp:" + e.getMessage());
        }
        db.close();
        return res;
    }

    public long deleteAllMessages(String accountId) {
        SQLiteDatabase db = getDatabase();

        long res = -1L;

        if (db == null) {
            return res;
        }

        try {
            // Removes every row for the account whatever its status; the id is bound as an
            // argument rather than placed in the SQL text.
            db.execSQL("DELETE FROM " + "system_message" + " WHERE user_eid=?", new Object[]{accountId});
        } catch (Exception e) {
            LogUtil.e("deleteAllMessage Exp:" + e.getMessage());
        }
        db.close();
        return res;
    }

    public ArrayList getMessages(String eid) {
        ArrayList chatMessages = new ArrayList();
        // An empty eid returns an empty list without opening the database.
        if (TextUtils.isEmpty(eid))
            return chatMessages;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return chatMessages;
        }

        Cursor Cs = null;
        try {
            String conditions = "user_eid = ?";
            // Only the user id is bound; the status filter and the ascending order by message_time
            // are literal SQL.
            String sql = "SELECT * FROM " + "system_message" + " WHERE " + conditions +" AND message_status <> 2"+ " ORDER BY message_time ASC";
            Cs = db.rawQuery(sql, new String[]{eid});

            // moveToFirst is false on an empty result, so no rows leaves the list empty.
            if (Cs != null && Cs.moveToFirst())
                do {
                    SystemMessage msg = new SystemMessage();
                    msg.setMessageId(Cs.getString(Cs.getColumnIndex("message_id")));
                    msg.setTitle(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_title"))));
                    msg.setContent(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_content"))));
                    msg.setPicUrl(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("picture_url"))));
                    msg.setHrefUrl(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("href_url"))));
                    msg.setType(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_type"))));
                    msg.setTime(Cs.getString(Cs.getColumnIndex("message_time")));
                    chatMessages.add(msg);
                } while (Cs.moveToNext());
            closeCursor(Cs);
        } catch (Exception e) {
            // Messages read before the failure stay in the returned list.
            if (Cs != null) Cs.close();
            createTable(db);
        }
        db.close();
        return chatMessages;
    }

    public SystemMessage getLastMessage(String eid) {
        if (TextUtils.isEmpty(eid))
            return null;

        SQLiteDatabase db = getDatabase();

        if (db == null) {
            LogUtil.e("open db error! readAllChatMsg()");
            return null;
        }

        Cursor Cs = null;
        try {
            String conditions = "user_eid = ?";
            // Same ascending query as getMessages; moving to the last row picks the greatest
            // message_time, so times 100, 200 and 300 yield the 300 row.
            String sql = "SELECT * FROM " + "system_message" + " WHERE " + conditions +" AND message_status <> 2"+ " ORDER BY message_time ASC";
            Cs = db.rawQuery(sql, new String[]{eid});
            SystemMessage msg = null;

            // An empty result falls through, closes cursor and database, and returns null.
            if (Cs != null && Cs.getCount() > 0) {
                Cs.moveToLast();
                msg = new SystemMessage();
                msg.setMessageId(Cs.getString(Cs.getColumnIndex("message_id")));
                msg.setTitle(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_title"))));
                msg.setContent(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_content"))));
                msg.setPicUrl(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("picture_url"))));
                msg.setHrefUrl(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("href_url"))));
                msg.setType(AESUtil.getInstance().decryptDataStr(Cs.getString(Cs.getColumnIndex("message_type"))));
                msg.setTime(Cs.getString(Cs.getColumnIndex("message_time")));
                Cs.close();
                db.close();
                return msg;
            }
            closeCursor(Cs);
            db.close();
        } catch (Exception e) {

            e.printStackTrace();
            if (Cs != null) Cs.close();
            createTable(db);
            db.close();
        }
        return null;
    }

    public boolean isMessageExist(String eid, String messageId) {
        // A missing id of either kind gives false without touching the database.
        if (TextUtils.isEmpty(eid) || TextUtils.isEmpty(messageId))
            return false;
        SQLiteDatabase db = getDatabase();

        if (db == null) {
            LogUtil.e("open db error! isMsgExist()");
            return false;
        }

        try {
            String conditions = " WHERE user_eid =? AND message_id =?";
            String sql = "SELECT * FROM " + "system_message" + conditions;
            Cursor Cs = db.rawQuery(sql, new String[]{eid, messageId});

            // Any matching row counts, status 2 included, unlike the two reader methods.
            if (Cs != null && Cs.getCount() > 0) {
                Cs.close();
                db.close();
                return true;
            }
            closeCursor(Cs);
            db.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            createTable(db);
            db.close();
        }
        return false;
    }

    public void updateMessage(String userId, SystemMessage sysMsg, int msgState){
        SQLiteDatabase db = getDatabase();

        if (db == null) {
            LogUtil.e("open db error! updateSystemMessage()");
            return;
        }

        try {
            // Every column is rewritten from sysMsg and re-encrypted, and status becomes msgState;
            // rows are matched by user and message id, so no match changes nothing.
            String messageId = sysMsg.getMessageId();
            ContentValues values = new ContentValues();
            values.put("user_eid", userId);
            values.put("message_id", sysMsg.getMessageId());
            values.put("message_title", AESUtil.getInstance().encryptDataStr(sysMsg.getTitle()));
            values.put("message_content", AESUtil.getInstance().encryptDataStr(sysMsg.getContent()));
            values.put("message_type", AESUtil.getInstance().encryptDataStr(sysMsg.getType()));
            values.put("picture_url", AESUtil.getInstance().encryptDataStr(sysMsg.getPicUrl()));
            values.put("href_url", AESUtil.getInstance().encryptDataStr(sysMsg.getHrefUrl()));
            values.put("message_time", sysMsg.getTime());
            values.put("message_status", msgState);
            if (-1 == db.update("system_message", values,
                    "user_eid=? AND message_id=?", new String[]{userId, messageId})) {
                LogUtil.e("chat update error! updateSystemMessage()");
            }
        } catch (Exception e) {
            createTable(db);
        }
        db.close();
        return;
    }
}
