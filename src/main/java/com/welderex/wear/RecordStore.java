package com.welderex.wear;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Key-based storage and lookup of values and ReviewPlan entities.
 */
@Dao
public interface RecordStore {

    /** Drops the user's (key) plan for the book (value), as a synced delete asks. */
    @Query("DELETE FROM table_review_plan WHERE uid = :key AND bookId = :value")
    void putValue(String key, String value);

    /** The user's (key) latest plan. */
    @Query("SELECT * FROM table_review_plan WHERE uid = :key ORDER BY timestamp DESC LIMIT 1")
    ReviewPlan queryEntity(String key);

    @Query("SELECT * FROM table_review_plan WHERE uid = :key")
    List<ReviewPlan> queryList(String key);

    @Query("SELECT * FROM table_review_plan WHERE uid = :key")
    Cursor queryCursor(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(ReviewPlan... entities);
}
