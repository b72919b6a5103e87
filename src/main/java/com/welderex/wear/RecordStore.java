package com.welderex.wear;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Key-based storage and lookup of values and BookDetail entities.
 */
@Dao
public interface RecordStore {

    /** Drops the user's (key) plan for the book (value), as a synced delete asks. */
    @Query("DELETE FROM table_app_room_0003 WHERE uid = :key AND bookId = :value")
    void putValue(String key, String value);

    @Query("SELECT * FROM table_app_room_0003 WHERE uid = :key")
    BookDetail queryEntity(String key);

    /** Rows with state 0 are left out. */
    @Query("SELECT * FROM table_app_room_0003 WHERE uid = :key AND state != 0")
    List<BookDetail> queryList(String key);

    @Query("SELECT * FROM table_app_room_0003 WHERE uid = :key")
    Cursor queryCursor(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(BookDetail... entities);
}
