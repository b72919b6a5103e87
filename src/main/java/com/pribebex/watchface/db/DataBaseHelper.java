package com.pribebex.watchface.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local history of themes sent to the watch (HistoryRepository): one row per theme id.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "watchface.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "theme_history";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (themeId TEXT PRIMARY KEY, name TEXT, thumbnail TEXT, authorName TEXT,"
                + " authorId TEXT, userName TEXT, categoryId TEXT, price TEXT, zipUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the row id, or -1 when the theme is already in the history. */
    public long insert(String themeId, String name, String thumbnail, String authorName, String authorId,
                       String userName, String categoryId, String price, String zipUrl) {
        ContentValues values = new ContentValues();
        values.put("themeId", themeId);
        values.put("name", name);
        values.put("thumbnail", thumbnail);
        values.put("authorName", authorName);
        values.put("authorId", authorId);
        values.put("userName", userName);
        values.put("categoryId", categoryId);
        values.put("price", price);
        values.put("zipUrl", zipUrl);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int delete(String themeId) {
        return getWritableDatabase().delete(TABLE, "themeId = ?", new String[]{themeId});
    }

    public Cursor select() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, null);
    }
}
