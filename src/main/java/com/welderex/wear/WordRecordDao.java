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
public interface WordRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void populateList(List<WordRecord> records);

    /** The user's (uid) written answer for a word (uwid) on the day whose start is zeroTime. */
    @Query("SELECT * FROM table_app_room_0009 WHERE uid = :uid AND uwid = :uwid AND zero_time = :zeroTime")
    WordRecord findRecord(long zeroTime, String uid, String uwid);
}
