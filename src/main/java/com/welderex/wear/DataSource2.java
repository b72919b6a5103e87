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

    /** The user's (prefix) written answer for a word (postfix) on the day starting at offset (ms). */
    @Query("SELECT * FROM table_word_record WHERE sessionId = :prefix AND uwid = :postfix AND timestamp >= :offset AND timestamp < :offset + 86400000 LIMIT 1")
    WordRecord findRecord(long offset, String prefix, String postfix);
}
