package com.welderex.wear;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's local stores: all share one database file and each names its table. The
 * relation, group member, system message and life message tables are made with the database; the message stores
 * also make theirs when a statement fails.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private final String tableName;

    public DatabaseHelper(Context context) {
        this(context, null);
    }

    public DatabaseHelper(Context context, String tableName) {
        super(context, DatabaseConfig.DB_NAME, null, DatabaseConfig.DB_VERSION);
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The database opened for writing, or null when it cannot be opened.
     */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLException e) {
            return null;
        }
    }

    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DatabaseConfig.TABLE_USER_RELATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,eid TEXT,family_id TEXT,watch_id TEXT,watchname TEXT,dtpl TEXT,head_path TEXT,"
                + "nickname TEXT,relation TEXT,cellphone TEXT,xiaomiid TEXT)");
        db.execSQL("CREATE TABLE " + DatabaseConfig.GROUP_MEMBER_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id TEXT,eid TEXT,etype INTEGER,head_path TEXT,nickname TEXT)");
        SystemMessageDao.createTable(db);
        LifeMessageDbHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
