/*
 * Keeps group members in a SQLite table keyed by group id and member id, taking the group id from
 * the bean's remark and the member id from its account. Each method opens the database through the
 * inherited helper, runs its statement and closes the database again. When no database can be
 * opened, writers return -1 and the query returns null. Role, avatar and name map to etype,
 * head_path and nickname, and are read back into new beans whose remark is set to the queried
 * group.
 */
package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao extends DatabaseHelper {
    
    /**
     * Lazily created by getInstance; volatile so the double-checked lock publishes a fully built
     * object.
     */
    public static volatile GroupMemberDao instance;
    
    public GroupMemberDao(Context context, String dbName) {
        super(context, dbName);
    }
    
    public static GroupMemberDao getInstance(Context context) {
        // 进行双重锁定
        if (instance == null) {
            synchronized (GroupMemberDao.class) {
                if(instance == null) {
                    // The first caller's Context is kept and later contexts are ignored; the table
                    // constant is passed as the database name.
                    instance = new GroupMemberDao(context, DatabaseConfig.GROUP_MEMBER_TABLE);
                }
            }
        }
        return instance;
    }
    
    /**
     * 保存群成员：已存在则更新，否则插入
     */
    public long saveMember(Memberbean memberbean) {
        LogUtil.e("addGroupMemberToDB.Memberbean gid=" + memberbean.getRemark());
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        
        StringBuilder sqlsb = new StringBuilder("SELECT * FROM ");
        sqlsb.append(getTableName());
        sqlsb.append(" WHERE ");
        sqlsb.append("group_id").append("=?");
        sqlsb.append(" AND ");
        sqlsb.append("eid").append("=?");
        // The same arguments, in the same order, serve both the lookup and the update's WHERE
        // clause.
        String[] whereArgs = {String.valueOf(memberbean.getRemark()), String.valueOf(memberbean.getAccount())};
        Cursor c = db.rawQuery(sqlsb.toString(), whereArgs);
        
        ContentValues values = new ContentValues();
        values.put("group_id", memberbean.getRemark());
        values.put("eid", memberbean.getAccount());
        values.put("etype", memberbean.getRole());
        values.put("head_path", memberbean.getAvatar());
        values.put("nickname", memberbean.getName());
        
        long result;
        try {
            // With a matching row, the builder is emptied and reused as the update's WHERE clause,
            // and result is the number of rows changed. Without one, result is the new row id;
            // insertOrThrow reports failure by throwing SQLException.
            if (c.moveToNext()) {// if have update else insert
                sqlsb.delete(0, sqlsb.length());
                sqlsb.append("group_id").append("=?");
                sqlsb.append(" AND ").append("eid").append("=?");
                
                result = db.update(getTableName(), values, sqlsb.toString(), whereArgs);
            } else {
                LogUtil.e("addGroupMemberToDB.Memberbean insert");
                result = db.insertOrThrow(getTableName(), null, values);
            }
        } finally {
            // Runs even when insertOrThrow throws; the exception still propagates to the caller.
            c.close();
            db.close();
        }
        
        if (-1 == result) {
            LogUtil.e("Add chat error ! addGroupMemberToDB()");
        }
        
        return result;
    }
    
    
    public long deleteByGroup(String gid) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        // String.valueOf turns a null gid into the text "null", which matches only rows holding
        // that literal.
        db.execSQL("DELETE FROM " + getTableName() + " WHERE group_id=?", new Object[]{String.valueOf(gid)});
        db.close();
        // Returns 1 whether or not any row was deleted.
        return 1;
    }
    
    /**
     * 删除群成员
     */
    public long deleteMember(Memberbean uimsgbean) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        db.execSQL("DELETE FROM " + getTableName() + " WHERE group_id=? AND eid=?",
                new Object[]{String.valueOf(uimsgbean.getRemark()), String.valueOf(uimsgbean.getAccount())});
        db.close();
        return 1;
    }
    
    public List queryByGroup(String gid) {
        LogUtil.e("readGroupMemberFromDB.gid=" + gid);
        
        List<Memberbean> members = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            // Null here but an empty list when no rows match, so callers must handle both.
            return null;
        }
        
        Cursor c = db.rawQuery("SELECT * FROM " + getTableName() + " WHERE group_id=?", new String[]{String.valueOf(gid)});
        Memberbean bean = null;
        while (c.moveToNext()) {
            String mem_eid = c.getString(c.getColumnIndexOrThrow("eid"));
            String name = c.getString(c.getColumnIndexOrThrow("nickname"));
            String head_path = c.getString(c.getColumnIndexOrThrow("head_path"));
            int role = c.getInt(c.getColumnIndexOrThrow("etype"));
            
            bean = new Memberbean(mem_eid, name, head_path, role);
            // The group id is not read from the row; the requested gid is copied into remark, the
            // field saveMember keys on.
            bean.setRemark(gid);
            
            members.add(bean);
        }
        c.close();
        db.close();
        
        LogUtil.e("readGroupMemberFromDB members size=" + (members.size()));
        return members;
    }
    
    public long updateMember(Memberbean uimsgbean) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        
        String gid = uimsgbean.getRemark();
        String eid = uimsgbean.getAccount();
        
        ContentValues values = new ContentValues();
        values.put("group_id", uimsgbean.getRemark());
        values.put("eid", uimsgbean.getAccount());
        values.put("etype", uimsgbean.getRole());
        values.put("head_path", uimsgbean.getAvatar());
        values.put("nickname", uimsgbean.getName());
        
        long result;
        
        // Update only: returns 0 when no matching row exists and never inserts, unlike saveMember.
        result = db.update(getTableName(), values, "group_id=? AND eid=?",
                new String[]{String.valueOf(gid), String.valueOf(eid)});
        
        db.close();
        return result;
    }

    /** deleteByGroup / queryByGroup under the names the group settings screens use. */
    public long deleteGroupMembers(String gid) {
        return deleteByGroup(gid);
    }

    public List getGroupMembers(String gid) {
        return queryByGroup(gid);
    }
}
