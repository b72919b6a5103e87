package com.welderex.wear

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Sync version per user and data tag, as the server last sent it.
 */
@Dao
interface VersionRecordDao {
    @Query("SELECT * FROM table_app_room_0005 WHERE uid = :uid AND serverTag = :serverTag LIMIT 1")
    fun query(uid: String, serverTag: String): VersionRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: VersionRecord)
}
