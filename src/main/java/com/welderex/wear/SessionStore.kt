package com.welderex.wear

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The signed-in account (one row at most).
 */
@Dao
interface SessionStore {
    @Query("SELECT * FROM table_user_info LIMIT 1")
    fun queryUser(): UserInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(userInfo: UserInfo)

    @Query("DELETE FROM table_user_info")
    fun clear()
}
