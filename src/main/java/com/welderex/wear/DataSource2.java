package com.welderex.wear;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The written answers (WordRecord): populateList stores them, findRecord looks one up.
 */
@Dao
public interface DataSource2 {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void populateList(List<WordRecord> records);

    /** The user's (prefix) written answer for a word (postfix) on the day whose start (zero time) is offset. */
    @Query("SELECT * FROM table_app_room_0009 WHERE uid = :prefix AND uwid = :postfix AND zero_time = :offset")
    WordRecord findRecord(long offset, String prefix, String postfix);
}
