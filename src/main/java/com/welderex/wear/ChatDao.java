package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

/**
 * Stores chat messages in one table per watch. ID and audio path columns are encrypted with
 * AESUtil. chat_date is stored as plain text and serves as the message key for every lookup,
 * update and duplicate check. Each method closes the database before it returns.
 */
public class ChatDao extends DatabaseHelper {

    private static ChatDao instance;

    public ChatDao(Context context) {
        super(context);
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so any watchId forms a
     * single SQL identifier. For example, watchId 42 gives "chat_his42" (quotes included).
     */
    private static String chatTableName(String watchId) {
        return "\"" + ("chat_his" + watchId).replace("\"", "\"\"") + "\"";
    }

    public static ChatDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDao(context);
        }
        return instance;
    }

    /**
     * If rows with the same chat_date already exist, nothing is inserted and their count is
     * returned. Otherwise the new row id is returned, or -1. When the insert throws, for example
     * because the table is missing, the table is created and the insert is attempted once more;
     * this call then returns its own row, which is -1.
     */
    public long insertChatMsg(String watchId, ChatMsgEntity chatMsg)
    {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1L;
        }
        long row = -1;
        try
        {
            String tableName = chatTableName(watchId);

            // chat_date is compared as the raw value, which is why it is never encrypted.
            String sql = "SELECT * FROM " + tableName + " WHERE " + "chat_date" + "=?";

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatMsg.getmDate())});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int c = cursor.getCount();
                    cursor.close();
                    // The early return skips the close at the end of the method, so the database
                    // is closed here.
                    db.close();
                    return c;
                }
            }
            closeCursor(cursor);

            ContentValues values = new ContentValues();
            values.clear();
            // Only IDs and the audio path are encrypted; the read methods decrypt exactly these
            // columns.
            values.put("watch_id", AESUtil.getInstance().encryptDataStr(chatMsg.getmWatchId()));
            values.put("family_id", AESUtil.getInstance().encryptDataStr(chatMsg.getmFamilyId()));

            values.put("chat_audio_path", AESUtil.getInstance().encryptDataStr(chatMsg.getmAudioPath()));
            values.put("chat_date", chatMsg.getmDate());
            values.put("chat_dstid", AESUtil.getInstance().encryptDataStr(chatMsg.getmDstId()));
            values.put("chat_srcid", AESUtil.getInstance().encryptDataStr(chatMsg.getmSrcId()));
            values.put("chat_type", chatMsg.getmType());
            values.put("chat_duration", chatMsg.getmDuration());
            values.put("chat_send_state", chatMsg.getmSended());
            values.put("chat_record_state", chatMsg.getmForceRecordOk());

            // Booleans are stored as 1 or 0; the readers treat only 1 as true.
            if (chatMsg.getmIsFrom()) {
                values.put("chat_is_from", 1);
            } else {
                values.put("chat_is_from", 0);
            }
            if (chatMsg.getmPlayed()) {
                values.put("chat_played", 1);
            } else {
                values.put("chat_played", 0);
            }

            values.put("chat_image_width", chatMsg.getImageWith());
            values.put("chat_image_height", chatMsg.getImageHeight());

            values.put("chat_record_content", chatMsg.getmContent());

            values.put("chat_read", chatMsg.getmRead());

            row = db.insertOrThrow(tableName, null, values);
            if (-1L == row) {
                LogUtil.e("Add chat error ! addChatMsg()");
            }
        }
        catch (Exception ex)
        {
            LogUtil.e("Add chat addChatMsg() Exp:" + ex.getMessage());

            // The table may not exist yet: create it and insert again
            StringBuilder buf = new StringBuilder().append(chatTableName(watchId));
            try {
                // The column order here must not change. The readers fetch columns 1 to 14 by
                // position (0 is _id), and only chat_record_content and chat_read by name.
                db.execSQL("CREATE TABLE " + buf.toString() + 
                        " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "chat_srcid" + " TEXT," + "chat_dstid" + " TEXT," + "family_id" + " TEXT," + "watch_id" + " TEXT," + "chat_audio_path" + " TEXT," + 
                        "chat_date" + " TEXT," + "chat_send_state" + " INTEGER," + "chat_record_state" + " INTEGER," + "chat_duration" + " INTEGER," + "chat_is_from" + " INTEGER," + 
                        "chat_played" + " INTEGER," + "chat_type" + " INTEGER," + "chat_image_width" + " INTEGER," + "chat_image_height" + " INTEGER," + "chat_record_content" + " TEXT," + "chat_read" + " INTEGER" + ");");

                // The nested call cannot loop forever. If its insert fails again, its CREATE TABLE
                // throws because the table now exists, so it makes no further attempt.
                insertChatMsg(watchId, chatMsg);
            } catch (SQLException sqlexcept){
                sqlexcept.printStackTrace();
            }catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        db.close();
        return row;
    }

    /**
     * Empties the watch's table but keeps it. Returns -1 on every path.
     */
    public long deleteAllChatMsg(String watchId)
    {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1L;
        }

        try
        {
            String tableName = chatTableName(watchId);

            db.execSQL("DELETE FROM " + tableName);
        }
        catch (Exception ex)
        {
            LogUtil.e("chat  delChatMsg() Exp:" + ex.getMessage());
        }

        db.close();

        return -1L;
    }

    /** Deletes the watch's rows of this date; the number deleted (0 when there is no table). */
    public int deleteChatMsg(String watchId, String date)
    {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        int n = 0;
        try {
            n = db.delete(chatTableName(watchId), "chat_date=?", new String[]{String.valueOf(date)});
        } catch (Exception ex) {
            LogUtil.e("chat deleteChatMsg() Exp:" + ex.getMessage());
        }
        db.close();
        return n;
    }

    /**
     * Returns the newest message whose send state is not 4, or null for a blank watchId, an empty
     * or missing table, or any error.
     */
    public ChatMsgEntity readLastChatMsg(String watchId)
    {
        if ((watchId == null) || (watchId.length() == 0)) {
            return null;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null)
        {
            LogUtil.e("open db error! readAllChatMsg()");
            return null;
        }
        ChatMsgEntity entity = null;
        try
        {
            String tableName = chatTableName(watchId);
            // chat_date is TEXT, so ordering is by string. "9" sorts after "10", and only dates of
            // equal length order chronologically.
            String sql = "SELECT * FROM " + tableName + " WHERE chat_send_state <> 4" + " ORDER BY " + "chat_date" + " DESC";

            Cursor cur = db.rawQuery(sql, null);
            if ((cur != null) && (cur.getCount() > 0))
            {
                cur.moveToFirst();
                entity = new ChatMsgEntity();
                entity.setmSrcId(AESUtil.getInstance().decryptDataStr(cur.getString(1)));
                entity.setmDstId(AESUtil.getInstance().decryptDataStr(cur.getString(2)));
                entity.setmFamilyId(AESUtil.getInstance().decryptDataStr(cur.getString(3)));
                entity.setmWatchId(AESUtil.getInstance().decryptDataStr(cur.getString(4)));
                entity.setmAudioPath(AESUtil.getInstance().decryptDataStr(cur.getString(5)));
                entity.setmDate(cur.getString(6));
                // Send states 1 and 4 are kept; any other stored value is read back as 2. For
                // example, a stored 0 becomes 2.
                if ((cur.getInt(7) == 1) || (cur.getInt(7) == 4)) {
                    entity.setmSended(cur.getInt(7));
                } else {
                    entity.setmSended(2);
                }
                entity.setmForceRecordOk(cur.getInt(8));
                entity.setmDuration(cur.getInt(9));
                if (cur.getInt(10) == 1) {
                    entity.setmIsFrom(Boolean.valueOf(true));
                } else {
                    entity.setmIsFrom(Boolean.valueOf(false));
                }
                if (cur.getInt(11) == 1) {
                    entity.setmPlayed(Boolean.valueOf(true));
                } else {
                    entity.setmPlayed(Boolean.valueOf(false));
                }
                entity.setmType(cur.getInt(12));

                entity.setImageWith(cur.getInt(13));
                entity.setImageHeight(cur.getInt(14));

                entity.setmContent(cur.getString(cur.getColumnIndexOrThrow("chat_record_content")));
                entity.setmRead(cur.getInt(cur.getColumnIndexOrThrow("chat_read")));
            } else {
                closeCursor(cur);
                db.close();
                return null;
            }
            cur.close();

            db.close();
        }
        catch (Exception ex)
        {
            db.close();

            return null;
        }
        return entity;
    }

    /**
     * Returns the first row whose chat_date equals date exactly, or null for a blank watchId, no
     * match, a missing table or any error.
     */
    public ChatMsgEntity readChatMsgByDate(String watchId, String date)
    {
        if ((watchId == null) || (watchId.length() == 0)) {
            return null;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null)
        {
            LogUtil.e("open db error! readAllChatMsg()");
            return null;
        }
        ChatMsgEntity entity = null;
        try
        {
            String tableName = chatTableName(watchId);
            String sql = "SELECT * FROM " + tableName + " WHERE chat_date =?";
            Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(date)});
            if ((cur != null) && (cur.getCount() > 0))
            {
                cur.moveToFirst();
                entity = new ChatMsgEntity();
                entity.setmSrcId(AESUtil.getInstance().decryptDataStr(cur.getString(1)));
                entity.setmDstId(AESUtil.getInstance().decryptDataStr(cur.getString(2)));
                entity.setmFamilyId(AESUtil.getInstance().decryptDataStr(cur.getString(3)));
                entity.setmWatchId(AESUtil.getInstance().decryptDataStr(cur.getString(4)));
                entity.setmAudioPath(AESUtil.getInstance().decryptDataStr(cur.getString(5)));
                entity.setmDate(cur.getString(6));
                if ((cur.getInt(7) == 1) || (cur.getInt(7) == 4)) {
                    entity.setmSended(cur.getInt(7));
                } else {
                    entity.setmSended(2);
                }
                entity.setmForceRecordOk(cur.getInt(8));
                entity.setmDuration(cur.getInt(9));
                if (cur.getInt(10) == 1) {
                    entity.setmIsFrom(Boolean.valueOf(true));
                } else {
                    entity.setmIsFrom(Boolean.valueOf(false));
                }
                if (cur.getInt(11) == 1) {
                    entity.setmPlayed(Boolean.valueOf(true));
                } else {
                    entity.setmPlayed(Boolean.valueOf(false));
                }
                entity.setmType(cur.getInt(12));

                entity.setImageWith(cur.getInt(13));
                entity.setImageHeight(cur.getInt(14));

                entity.setmContent(cur.getString(cur.getColumnIndexOrThrow("chat_record_content")));
                entity.setmRead(cur.getInt(cur.getColumnIndexOrThrow("chat_read")));
            } else {
                closeCursor(cur);
                db.close();
                return null;
            }
            cur.close();

            db.close();
        }
        catch (Exception ex)
        {
            db.close();

            return null;
        }
        return entity;
    }

    /**
     * True only when watchId and date are non-empty and at least one row carries that date. Any
     * error gives false.
     */
    public boolean hasChatMsg(String watchId, String date){
        if ((watchId == null) || (watchId.length() == 0) || (date == null) || (date.length() == 0)) {
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null)
        {
            LogUtil.e("open db error! readAllChatMsg()");
            return false;
        }
        try
        {
            String tableName = chatTableName(watchId);
            String sql = "SELECT * FROM " + tableName + " WHERE chat_date =?";
            Cursor cur = db.rawQuery(sql, new String[]{date});
            if ((cur != null) && (cur.getCount() > 0))
            {
                cur.close();
                db.close();

                return true;
            }
            else{
                closeCursor(cur);

                db.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            db.close();

            return false;
        }
        return false;
    }

    /**
     * Appends every row, oldest first, to one of the two lists. Both lists must be non-null, since
     * the list check at the top only logs and does not return. If reading fails, the table is
     * created so later calls find it.
     */
    public void readAllChatMsg2(String watchId, ArrayList chatList, ArrayList excludedList)
    {
        if ((chatList == null) || (watchId == null)) {
            LogUtil.e("chatlist is null ! readAllChatMsg()");
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! readAllChatMsg()");
            return;
        }
        Cursor cur = null;
        try
        {
            String tableName = chatTableName(watchId);

            cur = db.rawQuery("SELECT * FROM " + tableName + " ORDER BY " + "chat_date" + " ASC", null);
            // An empty table leaves both lists unchanged.
            if ((cur != null) && (cur.moveToFirst())) {
                do
                {
                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setmSrcId(AESUtil.getInstance().decryptDataStr(cur.getString(1)));
                    entity.setmDstId(AESUtil.getInstance().decryptDataStr(cur.getString(2)));
                    entity.setmFamilyId(AESUtil.getInstance().decryptDataStr(cur.getString(3)));
                    entity.setmWatchId(AESUtil.getInstance().decryptDataStr(cur.getString(4)));
                    entity.setmAudioPath(AESUtil.getInstance().decryptDataStr(cur.getString(5)));
                    entity.setmDate(cur.getString(6));
                    if ((cur.getInt(7) == 1) || (cur.getInt(7) == 4)) {
                        entity.setmSended(cur.getInt(7));
                    } else {
                        entity.setmSended(2);
                    }
                    entity.setmForceRecordOk(cur.getInt(8));
                    entity.setmDuration(cur.getInt(9));
                    if (cur.getInt(10) == 1) {
                        entity.setmIsFrom(Boolean.valueOf(true));
                    } else {
                        entity.setmIsFrom(Boolean.valueOf(false));
                    }
                    if (cur.getInt(11) == 1) {
                        entity.setmPlayed(Boolean.valueOf(true));
                    } else {
                        entity.setmPlayed(Boolean.valueOf(false));
                    }
                    entity.setmType(cur.getInt(12));

                    entity.setImageWith(cur.getInt(13));
                    entity.setImageHeight(cur.getInt(14));

                    entity.setmContent(cur.getString(cur.getColumnIndexOrThrow("chat_record_content")));
                    entity.setmRead(cur.getInt(cur.getColumnIndexOrThrow("chat_read")));
                    // Messages with send state 4 go to the second list
                    if (entity.getmSended() == 4) {
                        excludedList.add(entity);
                    } else {
                        chatList.add(entity);
                    }
                } while (cur.moveToNext());
            }
        }
        catch (Exception ex)
        {
            LogUtil.e("chat read readAllChatMsg() Exp:" + ex.getMessage());

            StringBuilder buf = new StringBuilder().append(chatTableName(watchId));
            try {
                db.execSQL("CREATE TABLE " + buf.toString() +
                        " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "chat_srcid" + " TEXT," + "chat_dstid" + " TEXT," + "family_id" + " TEXT," + "watch_id" + " TEXT," + "chat_audio_path" + " TEXT," +
                        "chat_date" + " TEXT," + "chat_send_state" + " INTEGER," + "chat_record_state" + " INTEGER," + "chat_duration" + " INTEGER," + "chat_is_from" + " INTEGER," +
                        "chat_played" + " INTEGER," + "chat_type" + " INTEGER," + "chat_image_width" + " INTEGER," + "chat_image_height" + " INTEGER," + "chat_record_content" + " TEXT," + "chat_read" + " INTEGER" + ");");
            } catch (SQLException sqlexcept){
                sqlexcept.printStackTrace();
            }catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        finally {
            db.close();
            closeCursor(cur);
        }
    }

    /**
     * Overwrites every column of the rows whose chat_date equals date. Because chat_date is also
     * taken from chatMsg, this can change the key the row is found by afterwards.
     */
    public void updateChatMsg3(String watchId, ChatMsgEntity chatMsg, String date)
    {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! updateChatMsg()");
            return;
        }
        try
        {
            ContentValues values = new ContentValues();
            values.clear();
            StringBuilder temp = new StringBuilder().append("chat_date").append("=?");

            values.put("watch_id", AESUtil.getInstance().encryptDataStr(chatMsg.getmWatchId()));
            values.put("family_id", AESUtil.getInstance().encryptDataStr(chatMsg.getmFamilyId()));

            values.put("chat_audio_path", AESUtil.getInstance().encryptDataStr(chatMsg.getmAudioPath()));

            values.put("chat_date", chatMsg.getmDate());

            values.put("chat_dstid", AESUtil.getInstance().encryptDataStr(chatMsg.getmDstId()));

            values.put("chat_srcid", AESUtil.getInstance().encryptDataStr(chatMsg.getmSrcId()));
            values.put("chat_duration", chatMsg.getmDuration());
            values.put("chat_type", chatMsg.getmType());

            values.put("chat_send_state", chatMsg.getmSended());
            values.put("chat_record_state", chatMsg.getmForceRecordOk());

            if (chatMsg.getmIsFrom()) {
                values.put("chat_is_from", 1);
            } else {
                values.put("chat_is_from", 0);
            }
            if (chatMsg.getmPlayed()) {
                values.put("chat_played", 1);
            } else {
                values.put("chat_played", 0);
            }

            values.put("chat_image_width", chatMsg.getImageWith());
            values.put("chat_image_height", chatMsg.getImageHeight());

            values.put("chat_record_content", chatMsg.getmContent());

            values.put("chat_read", chatMsg.getmRead());

            String tableName = chatTableName(watchId);

            int i = db.update(tableName, values, temp.toString(), new String[]{String.valueOf(date)});
            if (-1 == i) {
                LogUtil.e("chat update error! updateChatMsg()");
            }
        }
        catch (Exception ex)
        {
            LogUtil.e("chat  updateChatMsg() Exp:" + ex.getMessage());
        }
        db.close();
    }

    /**
     * Sets chat_read to 1 on every row with this date and leaves other columns untouched. No row
     * matching is not an error.
     */
    public void markChatMsgRead(String watchId, String date)
    {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e("open db error! updateChatMsg()");
            return;
        }
        try
        {
            ContentValues values = new ContentValues();
            values.clear();

            values.put("chat_read", 1);

            String tableName = chatTableName(watchId);
            String temp = "chat_date=?";

            int i = db.update(tableName, values, temp, new String[]{String.valueOf(date)});
            if (-1 == i) {
                LogUtil.e("chat update error! updateChatMsg()");
            }
        }
        catch (Exception ex)
        {
            LogUtil.e("chat  updateChatMsg() Exp:" + ex.getMessage());
        }
        db.close();
    }
}
