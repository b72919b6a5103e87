package com.welderex.wear

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Which books each word belongs to (BookMapInfo: uwid and its book ids).
 */
@Dao
interface BookSupportDao {
    /** Rows whose book list matches the LIKE pattern, e.g. "%bookId%". */
    @Query("SELECT * FROM table_book_map WHERE books LIKE :pattern")
    fun queryBooksLike(pattern: String): List<BookMapInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(infos: List<BookMapInfo>)
}
