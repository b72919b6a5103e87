/*
 * Stores and reads chat and notice messages in SQLite, with one table per family/watch pair named
 * "nnnnn_msg_his" followed by the family id and the watch id. The id and content columns go
 * through AESUtil encryption on write and decryption on read. Time, status and type stay plain, so
 * SQL can filter and sort on them. Each public method opens the database through getDatabase() and
 * closes it before returning. A missing table is created lazily, after an insert or an unfiltered
 * or type-filtered load throws.
 */
package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class ChatMsgStore extends DatabaseHelper {

    /**
     * Shared instance handed out by obtain(); it is created once and then reused.
     */
    private static ChatMsgStore instance;

    public ChatMsgStore(Context context) {
        super(context);
    }

    /**
     * Lazily creates the shared store on the first call. Only that first call's context is passed
     * to the constructor; contexts given on later calls are ignored.
     */
    public static ChatMsgStore obtain(Context context){
        if (instance == null){
            instance = new ChatMsgStore(context);
        }
        return instance;
    }

    /**
     * Returns the SQLite row id of the new message, or -1 when no database could be opened or the
     * insert failed.
     */
    public long insertChatMsg(String family_id, String watch_id, NoticeMsgData data) {
        long rowId = -1;
        SQLiteDatabase db = getDatabase();
        if(db == null){
            return rowId;
        }
        try {
            ContentValues values = new ContentValues();
            values.clear();
            // These five values are stored encrypted, so they cannot be matched in SQL. Only
            // msg_time, msg_status and msg_type below are stored as given and are usable in WHERE
            // and ORDER BY clauses.
            values.put("watch_id", AESUtil.getInstance().encryptDataStr(data.getWatchId()));
            values.put("family_id", AESUtil.getInstance().encryptDataStr(data.getFamilyId()));
            values.put("msg_message_content", AESUtil.getInstance().encryptDataStr(data.getMessageContent()));
            values.put("msg_dstid", AESUtil.getInstance().encryptDataStr(data.getDstId()));
            values.put("msg_srcid",AESUtil.getInstance().encryptDataStr(data.getSrcId()));
            values.put("msg_time", data.getMsgTime());
            values.put("msg_status", data.getMsgStatus());
            values.put("msg_type", data.getMsgType());
            // The table name is plain concatenation: family "12" and watch "345" give table
            // nnnnn_msg_his12345. insertOrThrow raises an exception on failure instead of only
            // returning -1, which sends control to the catch block.
            rowId = db.insertOrThrow("nnnnn_msg_his" + family_id + watch_id, null, values);
            if (-1 == rowId) {
                LogUtil.e("Add chat error ! addChatMsg()");
            }

        } catch (Exception e) {
            LogUtil.e( "Add chat addChatMsg() Exp:" + e.getMessage());
            // the table may not exist yet: create it and retry the insert
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("nnnnn_msg_his").append(family_id).append(watch_id);
            try{
                // The column order here fixes the positions 1 to 8 that every reader in this class
                // uses with cursor.getString and getInt. _id is 0, msg_srcid 1, msg_dstid 2,
                // family_id 3, watch_id 4, msg_time 5, msg_type 6, msg_status 7 and
                // msg_message_content 8. Reordering the columns would silently swap fields on
                // read.
                db.execSQL("CREATE TABLE " + stringBuilder +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_srcid TEXT,msg_dstid TEXT,family_id TEXT,watch_id TEXT,"
                        + "msg_time TEXT,msg_type INTEGER,msg_status INTEGER,msg_message_content TEXT);");
                // Retries the whole insert against the newly created table. If CREATE TABLE
                // throws, for example because the table already existed and the first failure had
                // another cause, there is no retry.
                insertChatMsg(family_id, watch_id, data);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        db.close();
        return rowId;
    }

    /**
     * Empties the pair's table but keeps the table itself. Returns -1 in every case, so the result
     * does not report success or failure.
     */
    public long deleteChatMsgs(String familyId, String watchId) {
        SQLiteDatabase db = getDatabase();
        if(db == null){
            return -1;
        }
        try {
            db.execSQL("DELETE FROM " + "nnnnn_msg_his" + familyId + watchId);
        } catch (Exception e) {
            LogUtil.e("chat  delChatMsg() Exp:" + e.getMessage());
        }
        db.close();
        return -1;
    }


    /**
     * Returns the first row whose msg_time equals the given value, decrypted into a new
     * NoticeMsgData. Returns null when the database cannot be opened, no row matches, or the query
     * fails, for example because the table does not exist.
     */
    public NoticeMsgData getChatMsgByTime(String family_id, String watch_id, String msg_time){
        NoticeMsgData data = null;
        SQLiteDatabase db = getDatabase();
        if(db == null){
            LogUtil.e("open db error!");
            return data;
        }
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append("nnnnn_msg_his" + family_id + watch_id);
            sqlBuilder.append(" WHERE msg_time = ?");
            // msg_time is bound as a parameter, while the table name is built from the raw ids.
            cursor = db.rawQuery(sqlBuilder.toString(), new String[]{String.valueOf(msg_time)});
            // moveToFirst() returns false on an empty result, so data stays null. Rows after the
            // first are ignored when several share the same time.
            if (cursor != null && cursor.moveToFirst()) {
                data = new NoticeMsgData();
                data.setSrcId(AESUtil.getInstance().decryptDataStr(cursor.getString(1)));
                data.setDstId(AESUtil.getInstance().decryptDataStr(cursor.getString(2)));
                data.setFamilyId(AESUtil.getInstance().decryptDataStr(cursor.getString(3)));
                data.setWatchId(AESUtil.getInstance().decryptDataStr(cursor.getString(4)));
                data.setMsgTime(cursor.getString(5));
                data.setMsgType(cursor.getInt(6));
                data.setMsgStatus(cursor.getInt(7));
                data.setMessageContent(AESUtil.getInstance().decryptDataStr(cursor.getString(8)));
            }
        } catch (Exception e) {
            LogUtil.e("msg read getExsitMigrateFriendNoticeMsg() Exp:" + e.getMessage());
        }
        db.close();
        closeCursor(cursor);
        return data;
    }

    /**
     * Returns true when at least one row in the pair's table has this msg_time. Returns false when
     * any argument is null or empty, the database cannot be opened, or the query throws (including
     * when the table is missing); no table is created.
     */
    public boolean hasChatMsg(String family_id, String watch_id, String msg_time) {
        if ((family_id == null) || (family_id.length() == 0) || (msg_time == null)
                || (msg_time.length() == 0)  || (watch_id == null)	|| (watch_id.length() == 0)){
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e( "open db error! readAllChatMsg()");
            return false;
        }
        try{
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append("nnnnn_msg_his" + family_id + watch_id);
            sqlBuilder.append(" WHERE msg_time = ?");
            Cursor cursor = db.rawQuery(sqlBuilder.toString(), new String[]{msg_time});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return true;
            }
            closeCursor(cursor);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            db.close();
        }
        return false;
    }

    /**
     * Appends every message whose msg_status is not 2 to the caller's list, oldest first. The list
     * is not cleared, so repeated calls add duplicates.
     */
    public void loadAllChatMsgs(String family_id, String watch_id, ArrayList list) {
        if(list == null || family_id == null || watch_id == null){
            LogUtil.e("chatlist is null ! readAllMsgForFamily()");
        }
        SQLiteDatabase db = getDatabase();
        if(db == null){
            LogUtil.e("open db error! readAllMsgForFamily()" );
            return;
        }
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append("nnnnn_msg_his" + family_id + watch_id);
            sqlBuilder.append(" WHERE msg_status <> 2");
            // msg_time is a TEXT column, so ordering is by string comparison. Times of unequal
            // length sort by character, for example "9" after "10".
            sqlBuilder.append(" ORDER BY msg_time ASC");
            cursor = db.rawQuery(sqlBuilder.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoticeMsgData data = new NoticeMsgData();
                    data.setSrcId(AESUtil.getInstance().decryptDataStr(cursor.getString(1)));
                    data.setDstId(AESUtil.getInstance().decryptDataStr(cursor.getString(2)));
                    data.setFamilyId(AESUtil.getInstance().decryptDataStr(cursor.getString(3)));
                    data.setWatchId(AESUtil.getInstance().decryptDataStr(cursor.getString(4)));
                    data.setMsgTime(cursor.getString(5));
                    data.setMsgType(cursor.getInt(6));
                    data.setMsgStatus(cursor.getInt(7));
                    data.setMessageContent(AESUtil.getInstance().decryptDataStr(cursor.getString(8)));
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e( "chat read readAllMsgForFamily() Exp:" + e.getMessage());
            // A failed query is treated as a missing table and the table is created. The list is
            // left unchanged for this call, and the next call finds an empty table.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("nnnnn_msg_his").append(family_id).append(watch_id);
            try{
                db.execSQL("CREATE TABLE " + stringBuilder +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_srcid TEXT,msg_dstid TEXT,family_id TEXT,watch_id TEXT,"
                        + "msg_time TEXT,msg_type INTEGER,msg_status INTEGER,msg_message_content TEXT);");
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        db.close();
        closeCursor(cursor);
    }

    /**
     * Type 0 means no type filter and delegates to loadAllChatMsgs. Any other value selects a
     * group of related msg_type values, still excluding status 2. Results are appended in
     * ascending msg_time order.
     */
    public void loadChatMsgsByType(String family_id, String watch_id, ArrayList list, int type) {
        if (type == 0) {
            loadAllChatMsgs(family_id, watch_id, list);
            return;
        }

        if(list == null || family_id == null || watch_id == null){
            LogUtil.e("chatlist is null ! readAllMsgForFamily()");
        }
        SQLiteDatabase db = getDatabase();
        if(db == null){
            LogUtil.e("open db error! readAllMsgForFamily()" );
            return;
        }
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append("nnnnn_msg_his" + family_id + watch_id);
            sqlBuilder.append(" WHERE msg_status <> 2");
            sqlBuilder.append(" AND (");

            // Any member of a group selects the whole group. For example, type 13 produces
            // "msg_status <> 2 AND (msg_type = 3 OR msg_type = 2 OR msg_type = 25 OR msg_type = 13
            // OR msg_type = 23)". The parentheses opened above keep the OR chain from escaping the
            // status condition.
            if (type == 2 || type == 3 || type == 25 || type == 13 || type == 23) {
                sqlBuilder.append("msg_type = 3");
                sqlBuilder.append(" OR msg_type = 2");
                sqlBuilder.append(" OR msg_type = 25");
                sqlBuilder.append(" OR msg_type = 13");
                sqlBuilder.append(" OR msg_type = 23");
            } else if (type == 6 || type == 7 || type == 11 || type == 12 || type == 15 || type == 21 || type == 32) {
                sqlBuilder.append("msg_type = 6");
                sqlBuilder.append(" OR msg_type = 7");
                sqlBuilder.append(" OR msg_type = 11");
                sqlBuilder.append(" OR msg_type = 12");
                sqlBuilder.append(" OR msg_type = 21");
                sqlBuilder.append(" OR msg_type = 15");
                sqlBuilder.append(" OR msg_type = 32");
            } else if (type == 5 || type == 9 || type == 17) {
                sqlBuilder.append("msg_type = 5");
                sqlBuilder.append(" OR msg_type = 9");
                sqlBuilder.append(" OR msg_type = 17");
            } else if (type == 8 || type == 10 || type == 14 || type == 16) {
                sqlBuilder.append("msg_type = 8");
                sqlBuilder.append(" OR msg_type = 10");
                sqlBuilder.append(" OR msg_type = 14");
                sqlBuilder.append(" OR msg_type = 16");
            }else if(type == 19){
                sqlBuilder.append("msg_type = 19");
            }else if(type == 26){
                sqlBuilder.append("msg_type = 26");
            }else if(type == 20){
                sqlBuilder.append("msg_type = 20");
            }else{
                // type is an int, so concatenating it yields a plain numeric literal.
                sqlBuilder.append("msg_type = " + type);
            }

            // Closes the parenthesis opened before the type branches and sorts ascending by the
            // TEXT msg_time column.
            sqlBuilder.append(") ORDER BY msg_time ASC");

            cursor = db.rawQuery(sqlBuilder.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoticeMsgData data = new NoticeMsgData();
                    data.setSrcId(AESUtil.getInstance().decryptDataStr(cursor.getString(1)));
                    data.setDstId(AESUtil.getInstance().decryptDataStr(cursor.getString(2)));
                    data.setFamilyId(AESUtil.getInstance().decryptDataStr(cursor.getString(3)));
                    data.setWatchId(AESUtil.getInstance().decryptDataStr(cursor.getString(4)));
                    data.setMsgTime(cursor.getString(5));
                    data.setMsgType(cursor.getInt(6));
                    data.setMsgStatus(cursor.getInt(7));
                    data.setMessageContent(AESUtil.getInstance().decryptDataStr(cursor.getString(8)));
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e( "chat read readAllMsgForFamily() Exp:" + e.getMessage());
            // Same missing-table recovery as in loadAllChatMsgs: the table is created and the list
            // is left unchanged.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("nnnnn_msg_his").append(family_id).append(watch_id);
            try{
                db.execSQL("CREATE TABLE " + stringBuilder +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_srcid TEXT,msg_dstid TEXT,family_id TEXT,watch_id TEXT,"
                        + "msg_time TEXT,msg_type INTEGER,msg_status INTEGER,msg_message_content TEXT);");
            }catch (Exception exception){
                exception.printStackTrace();
            }

        }
        db.close();
        closeCursor(cursor);
    }

    //加载对家庭中所有拦截消息
    public void loadSpamMsgs(String family_id, String watch_id,ArrayList<NoticeMsgData>  list){
        // Selects only rows with msg_status = 3, which the unfiltered and type-filtered loads
        // still include because they exclude only status 2. Unlike those loads, a failed query
        // here does not create the table.
        if(list == null || family_id == null || watch_id == null){
            LogUtil.e("spamSmsList is null ! readAllMsgForFamily()");
        }
        SQLiteDatabase db = getDatabase();
        if(db == null){
            LogUtil.e("open db error! readAllMsgForFamily()" );
            return;
        }
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append("nnnnn_msg_his" + family_id + watch_id);
            sqlBuilder.append(" WHERE msg_status = 3");
            sqlBuilder.append(" ORDER BY msg_time ASC");
            cursor = db.rawQuery(sqlBuilder.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoticeMsgData data = new NoticeMsgData();
                    data.setSrcId(AESUtil.getInstance().decryptDataStr(cursor.getString(1)));
                    data.setDstId(AESUtil.getInstance().decryptDataStr(cursor.getString(2)));
                    data.setFamilyId(AESUtil.getInstance().decryptDataStr(cursor.getString(3)));
                    data.setWatchId(AESUtil.getInstance().decryptDataStr(cursor.getString(4)));
                    data.setMsgTime(cursor.getString(5));
                    data.setMsgType(cursor.getInt(6));
                    data.setMsgStatus(cursor.getInt(7));
                    data.setMessageContent(AESUtil.getInstance().decryptDataStr(cursor.getString(8)));
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e( "chat read readSpamMsgByFamilyId() Exp:" + e.getMessage());
        }
        db.close();
        closeCursor(cursor);
    }

    /**
     * Overwrites every column of each row whose current msg_time equals msg_time with the fields
     * of data, including data's own msg_time. Ids and content are re-encrypted the same way as in
     * insertChatMsg.
     */
    public void updateChatMsg2(String family_id, String watch_id, NoticeMsgData data, String msg_time) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            LogUtil.e( "open db error! updateChatMsg()");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.clear();
            String tempWhereCause = "msg_time = ?";
            values.put("watch_id", AESUtil.getInstance().encryptDataStr(data.getWatchId()));
            values.put("family_id", AESUtil.getInstance().encryptDataStr(data.getFamilyId()));
            values.put("msg_message_content", AESUtil.getInstance().encryptDataStr(data.getMessageContent()));
            values.put("msg_dstid", AESUtil.getInstance().encryptDataStr(data.getDstId()));
            values.put("msg_srcid", AESUtil.getInstance().encryptDataStr(data.getSrcId()));
            values.put("msg_time", data.getMsgTime());
            values.put("msg_status", data.getMsgStatus());
            values.put("msg_type", data.getMsgType());
            // update() returns the number of rows changed. This is 0 when no row has that time,
            // and more than 1 when several rows share it, since all of them are rewritten. A
            // missing table raises an exception that is only logged.
            long effectedRows = db.update("nnnnn_msg_his" + family_id + watch_id, values, tempWhereCause,
                    new String[]{String.valueOf(msg_time)});
            if (-1 == effectedRows) {
                LogUtil.e("chat update error! updateChatMsg()");
            }
        } catch (Exception e) {
            LogUtil.e("chat  updateChatMsg() Exp:" + e.getMessage());
        }
        db.close();
    }
}
