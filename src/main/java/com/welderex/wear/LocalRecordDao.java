/*
 * Room DAO over one table keyed by uid and _id: single lookup, newest-first lists by modify_time,
 * bulk insert and update, a raw Cursor and a Flow.
 */
package com.welderex.wear;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

@Dao
public interface LocalRecordDao {
    /**
     * Returns at most one row; Room gives null when nothing matches.
     */
    @Query("SELECT * FROM table_app_room_0007 WHERE uid = :token AND _id = :password LIMIT 1")
    ReviewRecord queryOne(String token, String password);

    @Query("SELECT * FROM table_app_room_0007 WHERE uid = :password ORDER BY modify_time DESC")
    List<ReviewRecord> queryAll(String password);

    /**
     * REPLACE overwrites a row whose key conflicts instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecords(ReviewRecord... reviewRecords);

    @Query("SELECT * FROM table_app_room_0007 WHERE uid = :password GROUP BY _id")
    List<ReviewRecord> queryByGroup(String password);

    @Update
    void updateRecords(ReviewRecord... reviewRecords);

    /**
     * The caller owns and must close the returned Cursor.
     */
    @Query("SELECT * FROM table_app_room_0007 WHERE uid = :password")
    Cursor queryCursor(String password);

    @Query("SELECT * FROM table_app_room_0007 WHERE uid = :password ORDER BY modify_time DESC")
    Flow<List<ReviewRecord>> observeAll(String password);
}
