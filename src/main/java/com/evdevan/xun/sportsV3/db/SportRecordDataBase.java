package com.evdevan.xun.sportsV3.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;
import com.welderex.wear.SportRecordDao2;

/** Local cache of a watch's sport records (one database file per watch, "SportRecord" + eid). */
@Database(entities = {SportRecordSummeryItem.class}, version = 1, exportSchema = false)
public abstract class SportRecordDataBase extends RoomDatabase {
    public abstract SportRecordDao2 sportRecordDao();
}
