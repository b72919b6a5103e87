package com.welderex.wear

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** A study record: one answer of the watch to a word (see WordRecord2). */
typealias StudyRecord = WordRecord2

/**
 * Study records (table_study_record) and the word places in books they are synced with
 * (table_lesson_record).
 */
@Dao
interface StudyRecordDao {
    @Query("SELECT * FROM table_study_record WHERE uid = :uid")
    fun queryAll(uid: String): List<StudyRecord>

    @Query("SELECT * FROM table_study_record WHERE uid = :uid AND source = :bookId")
    fun queryByUidAndBook(uid: String, bookId: String): List<StudyRecord>?

    @Query("SELECT * FROM table_study_record WHERE uwid = :uwid")
    fun queryWordsByUwid(uwid: String): List<StudyRecord>?

    @Query("SELECT * FROM table_study_record WHERE uid = :uid")
    fun queryCursor(uid: String): Cursor

    @Query("SELECT * FROM table_study_record WHERE uid = :uid")
    fun queryList(uid: String): List<StudyRecord>?

    /** The records of one book (source) answered on the day that starts at [zeroTime] (ms). */
    @Query("SELECT * FROM table_study_record WHERE uid = :uid AND source = :source AND createTime >= :zeroTime AND createTime < :zeroTime + 86400000")
    fun queryCursor(zeroTime: Long, uid: String, source: String): List<StudyRecord>?

    /** The records of the given words answered on the day that starts at [zeroTime] (ms). */
    @Query("SELECT * FROM table_study_record WHERE uid = :uid AND uwid IN (:uwids) AND createTime >= :zeroTime AND createTime < :zeroTime + 86400000")
    fun observeAll(uid: String, uwids: List<String>, zeroTime: Long): List<StudyRecord>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(records: List<LessonRecord>)

    @Delete
    fun delete(record: LessonRecord)
}
