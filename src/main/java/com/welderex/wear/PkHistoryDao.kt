package com.welderex.wear

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * PK (test paper) results per lesson, table_record_k02; the names are those of the tree's Room
 * implementation RecordDao.
 */
@Dao
interface PkHistoryDao {
    @Query("SELECT * FROM table_record_k02 WHERE type = :type AND u_id = :uid LIMIT 1")
    fun findRecord(type: Int, uid: String): LessonPaperInfo?

    @Query("SELECT * FROM table_record_k02 WHERE u_id = :uid ORDER BY ts DESC")
    fun listRecordsByUid(uid: String): List<LessonPaperInfo>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecords(vararg info: LessonPaperInfo)

    @Delete
    fun delete(info: LessonPaperInfo)
}
