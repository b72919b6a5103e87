package com.welderex.wear

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Which books each word belongs to (BookMapInfo: uwid and its book ids); the names are those of
 * the tree's Room implementation BookDao.
 */
@Dao
interface BookSupportDao {
    /** Rows whose book list matches the LIKE pattern, e.g. "%bookId%". */
    @Query("SELECT * FROM table_app_room_0011 WHERE books like :pattern")
    fun queryByBooks(pattern: String): List<BookMapInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(infos: List<BookMapInfo>)
}
