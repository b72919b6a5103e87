package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The cached day traces of each watch: one row per (watch eid, day "yyyyMMdd") with the day's
 * trace as JSON text. The trace screens keep at most a week per watch (cleanOldest).
 */
public class TraceDatabase extends DatabaseHelper {

    private static final String TABLE = "day_trace";
    private static volatile TraceDatabase instance;

    private TraceDatabase(Context context) {
        super(context, TABLE);
    }

    public static TraceDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceDatabase.class) {
                if (instance == null) {
                    instance = new TraceDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, eid TEXT, day TEXT, data TEXT)");
        }
        return db;
    }

    /** The stored trace JSON of eid on day, or null. */
    public String getDayTrace(String eid, String day) {
        SQLiteDatabase db = open();
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{"data"}, "eid=? AND day=?",
                new String[]{String.valueOf(eid), String.valueOf(day)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** getDayTrace under the name the map screen uses. */
    public String getTraceData(String eid, String day) {
        return getDayTrace(eid, day);
    }

    public void saveDayTrace(String eid, String day, String json) {
        SQLiteDatabase db = open();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("eid", eid);
        values.put("day", day);
        values.put("data", json);
        db.insert(TABLE, null, values);
    }

    public void removeDayTrace(String eid, String day) {
        SQLiteDatabase db = open();
        if (db != null) {
            db.delete(TABLE, "eid=? AND day=?", new String[]{String.valueOf(eid), String.valueOf(day)});
        }
    }

    /** How many days are stored for eid. */
    public int dayCount(String eid) {
        SQLiteDatabase db = open();
        if (db == null) {
            return 0;
        }
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE eid=?", new String[]{String.valueOf(eid)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** dayCount under the name the map screen uses. */
    public int getTraceCount(String eid) {
        return dayCount(eid);
    }

    /** Drops the earliest stored day of eid. */
    public void cleanOldest(String eid) {
        SQLiteDatabase db = open();
        if (db != null) {
            db.execSQL("DELETE FROM " + TABLE + " WHERE eid=? AND day=(SELECT MIN(day) FROM " + TABLE + " WHERE eid=?)",
                    new Object[]{String.valueOf(eid), String.valueOf(eid)});
        }
    }

    public void clearAll() {
        SQLiteDatabase db = open();
        if (db != null) {
            db.delete(TABLE, null, null);
        }
    }
}
