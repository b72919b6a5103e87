package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The family album's records (DownloadRecord), one row per file name and watch eid, in the app's
 * database; the table is made on first use. The record's callback is not stored.
 */
public class AlbumDownloadDbHelper extends DatabaseHelper {
    private static final String TABLE = "album_download";

    public AlbumDownloadDbHelper(Context context) {
        super(context, TABLE);
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "eid TEXT,name TEXT,time INTEGER,type INTEGER,file_name TEXT,preview_path TEXT,"
                    + "src_path TEXT,url TEXT,play_url TEXT,download_id INTEGER)");
        }
        return db;
    }

    private ContentValues values(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("eid", record.getEid());
        values.put("name", record.getName());
        values.put("time", record.getTime());
        values.put("type", record.getType());
        values.put("file_name", record.getFileName());
        values.put("preview_path", record.getPreviewPath());
        values.put("src_path", record.getSrcPath());
        values.put("url", record.getUrl());
        values.put("play_url", record.getPlayUrl());
        values.put("download_id", record.getDownloadId());
        return values;
    }

    /** The record of file name under watch eid, or null. */
    public DownloadRecord getRecord(String name, String eid) {
        SQLiteDatabase db = open();
        if (db == null || name == null || eid == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, null, "name=? AND eid=?", new String[]{name, eid}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            record.setEid(cursor.getString(cursor.getColumnIndexOrThrow("eid")));
            record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            record.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
            record.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
            record.setPreviewPath(cursor.getString(cursor.getColumnIndexOrThrow("preview_path")));
            record.setSrcPath(cursor.getString(cursor.getColumnIndexOrThrow("src_path")));
            record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            record.setPlayUrl(cursor.getString(cursor.getColumnIndexOrThrow("play_url")));
            record.setDownloadId(cursor.getLong(cursor.getColumnIndexOrThrow("download_id")));
            return record;
        } finally {
            closeCursor(cursor);
        }
    }

    public long addRecord(DownloadRecord record) {
        SQLiteDatabase db = open();
        return db == null ? -1 : db.insert(TABLE, null, values(record));
    }

    /** Saves the record over the row of its name and eid. */
    public int updateRecord(DownloadRecord record) {
        SQLiteDatabase db = open();
        return db == null ? 0 : db.update(TABLE, values(record), "name=? AND eid=?", new String[]{record.getName(), record.getEid()});
    }

    /** getRecord under the name the video screen uses. */
    public DownloadRecord query(String name, String eid) {
        return getRecord(name, eid);
    }

    public long insert(DownloadRecord record) {
        return addRecord(record);
    }

    public int update(DownloadRecord record) {
        return updateRecord(record);
    }
}
