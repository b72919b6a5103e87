package com.welderex.wear

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * How familiar the user is with each word (StudyReport rows: uwid and kind, 1..4 still in review,
 * 5 mastered).
 */
@Dao
interface ReviewRepository {
    @Query("SELECT * FROM table_app_room_0006 WHERE uid = :userId")
    fun queryAll(userId: String): List<StudyReport>?

    @Query("SELECT * FROM table_app_room_0006 WHERE uid = :uid")
    fun queryList(uid: String): List<StudyReport>?

    /** The familiarity rows of the given words; a word never reviewed has none. */
    @Query("SELECT * FROM table_app_room_0006 WHERE uid = :uid AND uwid IN (:uwids) AND level > 0")
    fun queryFamiliar(uid: String, uwids: List<String>): List<StudyReport>?

    @Query("SELECT * FROM table_app_room_0006 WHERE uid = :uid AND uwid IN (:uwids)")
    fun queryByUwids(uid: String, uwids: List<String>): List<StudyReport>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(records: List<StudyReport>)
}
