package com.welderex.wear;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Every query takes a password argument; inserts and updates accept any number of records.
 */
@Dao
public interface LocalRecordDao {
    @Query("SELECT * FROM table_review_record WHERE uid = :token AND recordId = :password LIMIT 1")
    ReviewRecord queryOne(String token, String password);

    @Query("SELECT * FROM table_review_record WHERE uid = :password ORDER BY timestamp DESC")
    List<ReviewRecord> queryAll(String password);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecords(ReviewRecord... reviewRecords);

    @Query("SELECT * FROM table_review_record WHERE uid = :password GROUP BY recordId")
    List<ReviewRecord> queryByGroup(String password);

    @Update
    void updateRecords(ReviewRecord... reviewRecords);

    @Query("SELECT * FROM table_review_record WHERE uid = :password")
    Cursor queryCursor(String password);

    @Query("SELECT * FROM table_review_record WHERE uid = :password ORDER BY timestamp DESC")
    Flow<List<ReviewRecord>> observeAll(String password);
}
