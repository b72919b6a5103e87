package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

/**
 * Group chat rows keyed by uid and group_id. Each method opens its own database handle and closes
 * it before returning.
 */
public class GroupDbHelper extends DatabaseHelper{

    public static volatile GroupDbHelper instance;

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads. Only the first caller's context is used.
     */
    public static GroupDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupDbHelper.class) {
                if (instance == null) {
                    instance = new GroupDbHelper(context, DatabaseConfig.GROUP_TABLE_NAME);
                }
            }
        }
        return instance;
    }

    public GroupDbHelper(Context context, String name) {
        super(context, name);
    }

    /** The group table is made on first use (the shared database's onCreate does not make it). */
    @Override
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = super.openDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,group_id TEXT,group_name TEXT,group_main_watch TEXT,group_admin TEXT)");
        }
        return db;
    }

    /**
     * Updates the row for (uid, group_id) if it exists, otherwise inserts a new one. Returns the
     * update count or the new row id, and -1 when the database cannot be opened.
     */
    public long saveGroup(String uid, GroupChat info) {
        long rowID = -1;
        SQLiteDatabase db = this.openDatabase();
        if (db == null)
            return rowID;
        // String.valueOf turns a null uid into the text "null", so the query matches "null" rather
        // than SQL NULL.
        String[] whereArgs = new String[]{String.valueOf(uid), String.valueOf(info.getGid())};
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(getTableName());
        sb.append(" WHERE ");
        sb.append("uid");
        sb.append("=?");
        sb.append(" AND ");
        sb.append("group_id");
        sb.append("=?");
        String selectQuery = sb.toString();
        Cursor cursor = db.rawQuery(selectQuery, whereArgs);

        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("group_id", info.getGid());
        values.put("group_name", info.getName());
        values.put("group_main_watch", info.getDeviceEid());
        values.put("group_admin", info.getOwnerEid());

        // Whether this lookup finds a row decides between update and insert.
        boolean exists = cursor.moveToNext();
        cursor.close();
        if (exists) {// 已有该群组
            sb.delete(0, sb.length());
            sb.append("uid");
            sb.append("=?");
            sb.append(" AND ");
            sb.append("group_id");
            sb.append("=?");
            String where = sb.toString();
            rowID = db.update(getTableName(), values,
                    where, whereArgs);
        } else {// 没有该群组
            // insertOrThrow throws on a failed insert instead of returning -1.
            rowID = db.insertOrThrow(DatabaseConfig.GROUP_TABLE_NAME, null, values);
        }
        if (-1 == rowID) {
            LogUtil.e("Add chat error ! addGroupToDB()");
        }
        db.close();
        return rowID;
    }

    /**
     * Returns 1 whenever the database opens, even if no row matched.
     */
    public long deleteGroup(String uid, String group_id) {
        SQLiteDatabase db = this.openDatabase();
        if (db == null)
            return -1;
        String sql = "DELETE FROM " + getTableName() + " WHERE uid=? AND group_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(uid), String.valueOf(group_id)});
        db.close();
        return 1;
    }

    /**
     * Returns null if the database cannot be opened. A uid with no groups gives an empty list.
     */
    public ArrayList<GroupChat> queryGroups(String uid) {
        ArrayList<GroupChat> groupList = new ArrayList<>();
        SQLiteDatabase db = this.openDatabase();
        if (db == null)
            return null;
        String sql = "SELECT * FROM " + getTableName() +" WHERE uid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(uid)});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
            String mainWatch = cursor.getString(cursor.getColumnIndexOrThrow("group_main_watch"));
            String admin = cursor.getString(cursor.getColumnIndexOrThrow("group_admin"));
            String group_id = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            groupList.add(new GroupChat(group_id, name, mainWatch, admin));
        }
        cursor.close();
        db.close();
        return groupList;
    }

    /**
     * Returns null when the database is unavailable or no row matches. The result's group_id is
     * the argument passed in, not read from the row.
     */
    public GroupChat queryGroup(String uid, String group_id) {
        GroupChat info = null;
        SQLiteDatabase db = this.openDatabase();
        if (db == null)
            return null;
        String sql = "SELECT * FROM " + getTableName() + " WHERE uid=? AND group_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(uid), String.valueOf(group_id)});
        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
            String mainWatch = cursor.getString(cursor.getColumnIndexOrThrow("group_main_watch"));
            String admin = cursor.getString(cursor.getColumnIndexOrThrow("group_admin"));
            info = new GroupChat(group_id, name, mainWatch, admin);
        }
        cursor.close();
        db.close();
        return info;
    }

    /**
     * Returns the number of rows changed, or -1 if the database cannot be opened. The uid column
     * itself is left unchanged.
     */
    public long updateGroup(String uid, GroupChat value) {
        int count = -1;
        SQLiteDatabase db = this.openDatabase();
        if (db == null) {
            LogUtil.e("open db error! updateGroupInDB()");
        } else {
            String groupId = value.getGid();
            ContentValues values = new ContentValues();
            values.put("group_id", value.getGid());
            values.put("group_name", value.getName());
            values.put("group_main_watch", value.getDeviceEid());
            values.put("group_admin", value.getOwnerEid());
            String where = "uid=? AND group_id=?";
            count = db.update(getTableName(), values, where, new String[]{String.valueOf(uid), String.valueOf(groupId)});
            db.close();
        }
        return count;
    }

    /** queryGroup under the name the group settings screen uses. */
    public GroupChat getGroup(String uid, String groupId) {
        return queryGroup(uid, groupId);
    }
}
