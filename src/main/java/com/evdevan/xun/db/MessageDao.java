package com.evdevan.xun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.utils.LogUtil;
import com.welderex.wear.DatabaseHelper;

import java.util.ArrayList;

/**
 * The voice chat records of each family group, in one table of the app's database, a row found by
 * its group and its voice file's path. The table is made on first use.
 */
public class MessageDao extends DatabaseHelper {

    private static final String TABLE = "chat_record";

    private static MessageDao instance;

    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context.getApplicationContext());
        }
        return instance;
    }

    private MessageDao(Context context) {
        super(context, TABLE);
    }

    @Override
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = super.openDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "group_id TEXT,src_eid TEXT,nickname TEXT,file_path TEXT,date_time TEXT,msg_key TEXT,"
                    + "duration INTEGER,msg_type INTEGER,send_state INTEGER,send_count INTEGER,played INTEGER)");
        }
        return db;
    }

    private static ContentValues values(String groupId, ChatRecord cr) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("src_eid", cr.getSrcEid());
        values.put("nickname", cr.getNickname());
        values.put("file_path", cr.getFilePath());
        values.put("date_time", cr.getDateTime());
        values.put("msg_key", cr.getMsgKey());
        values.put("duration", cr.getDuration());
        values.put("msg_type", cr.getMsgType());
        values.put("send_state", cr.getSendState());
        values.put("send_count", cr.getSendCount());
        values.put("played", Boolean.TRUE.equals(cr.getPlayed()) ? 1 : 0);
        return values;
    }

    /** The new row's id, -1 when it could not be stored. */
    public long addChatMsg(String groupId, ChatRecord cr) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        return db.insert(TABLE, null, values(groupId, cr));
    }

    /** Stores cr over the group's record whose voice file was filePath; the number of rows changed. */
    public int updateChatMsg(String groupId, ChatRecord cr, String filePath) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        return db.update(TABLE, values(groupId, cr), "group_id=? AND file_path=?",
                new String[]{String.valueOf(groupId), String.valueOf(filePath)});
    }

    /** Stores cr over the group's record of the time dateTime; the number of rows changed. */
    public int updateRecord(String groupId, ChatRecord cr, String dateTime) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        return db.update(TABLE, values(groupId, cr), "group_id=? AND date_time=?",
                new String[]{String.valueOf(groupId), String.valueOf(dateTime)});
    }

    /** Deletes the group's record of cr's time; the number of rows deleted. */
    public int deleteRecord(String groupId, ChatRecord cr) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        return db.delete(TABLE, "group_id=? AND date_time=?",
                new String[]{String.valueOf(groupId), String.valueOf(cr.getDateTime())});
    }

    /**
     * Appends the group's records, oldest first, to records; those kept out of the list (send state
     * 4) go to excluded instead.
     */
    public void readChatMsgs(String groupId, ArrayList<ChatRecord> records, ArrayList<ChatRecord> excluded) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            LogUtil.e("MessageDao cannot open the database");
            return;
        }
        Cursor cur = db.query(TABLE, null, "group_id=?", new String[]{String.valueOf(groupId)},
                null, null, "date_time ASC, _id ASC");
        try {
            while (cur.moveToNext()) {
                ChatRecord cr = new ChatRecord();
                cr.setGroupId(cur.getString(cur.getColumnIndexOrThrow("group_id")));
                cr.setSrcEid(cur.getString(cur.getColumnIndexOrThrow("src_eid")));
                cr.setNickname(cur.getString(cur.getColumnIndexOrThrow("nickname")));
                cr.setFilePath(cur.getString(cur.getColumnIndexOrThrow("file_path")));
                cr.setDateTime(cur.getString(cur.getColumnIndexOrThrow("date_time")));
                cr.setMsgKey(cur.getString(cur.getColumnIndexOrThrow("msg_key")));
                cr.setDuration(cur.getInt(cur.getColumnIndexOrThrow("duration")));
                cr.setMsgType(cur.getInt(cur.getColumnIndexOrThrow("msg_type")));
                cr.setSendState(cur.getInt(cur.getColumnIndexOrThrow("send_state")));
                cr.setSendCount(cur.getInt(cur.getColumnIndexOrThrow("send_count")));
                cr.setPlayed(cur.getInt(cur.getColumnIndexOrThrow("played")) == 1);
                if (cr.getSendState() == 4) {
                    excluded.add(cr);
                } else {
                    records.add(cr);
                }
            }
        } finally {
            closeCursor(cur);
        }
    }
}
