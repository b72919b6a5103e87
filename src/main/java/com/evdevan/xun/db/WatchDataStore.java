package com.evdevan.xun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.beans.FamilyMember;
import com.evdevan.xun.beans.FamilyMember2;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.SosWarning;
import com.evdevan.xun.beans.WarningInfo;
import com.welderex.wear.DatabaseHelper;

/**
 * The member messages of each family group (who joined or left, and when) and its SOS entries (whose
 * watch, when, where), in two tables of the app's database. The tables are made on first use.
 */
public class WatchDataStore extends DatabaseHelper {

    private static final String TABLE = "group_member_msg";
    private static final String SOS_TABLE = "group_sos_msg";

    private static WatchDataStore instance;

    public static synchronized WatchDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new WatchDataStore(context.getApplicationContext());
        }
        return instance;
    }

    private WatchDataStore(Context context) {
        super(context, TABLE);
    }

    @Override
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = super.openDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "gid TEXT,type INTEGER,timestamp TEXT,eid TEXT,nickname TEXT,member_type INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SOS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "gid TEXT,timestamp TEXT,eid TEXT,latitude REAL,longitude REAL,description TEXT)");
        }
        return db;
    }

    /** Stores a member message of the family gid; the new row's id, -1 when not stored. */
    public long saveGroupMessage(String gid, FamilyMember message) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("type", message.getType());
        values.put("timestamp", message.getTimestamp());
        FamilyMember2 member = message.getMember();
        if (member != null) {
            values.put("eid", member.getEid());
            values.put("nickname", member.getNickName());
            values.put("member_type", member.getType());
        }
        return db.insert(TABLE, null, values);
    }

    /** Stores an SOS entry of the family gid; the new row's id, -1 when not stored. */
    public long saveMember(String gid, WarningInfo warning) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("timestamp", warning.getmTimestamp());
        SosWarning sos = warning.getmSos();
        if (sos != null) {
            values.put("eid", sos.getmEid());
            LocationData location = sos.getmLocation();
            if (location != null) {
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());
                values.put("description", location.getDescription());
            }
        }
        return db.insert(SOS_TABLE, null, values);
    }
}
