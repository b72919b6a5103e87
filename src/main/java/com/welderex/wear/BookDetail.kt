/*
 * Room entity storing one book's review plan, keyed by book id, with the uid taken from the
 * current login when the object is created.
 */
package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * 单本词库的复习计划。
 *
 * @property uid        用户 UID
 * @property bookId     词库 ID
 */
@Entity(tableName = "table_app_room_0003")
class BookDetail(
    bookId: String,
    limit: Int,
    errorCode: Int,
    unit: Int,
    dictation: Int,
    timestamp: Long? = WelderexAppEnvApi.getServerTime() / 1000L
) {
    /**
     * Read once at construction, so it is "0" when no user is logged in at that moment.
     */
    var uid: String = Flags.featureFlag.uid
    @PrimaryKey
    var bookId: String = bookId
    var count: Int = 0
    var limit: Int = limit
    var errorCode: Int = errorCode
    var unit: Int = unit
    var dictation: Int = dictation
    @ColumnInfo(name = "state")
    var status: Int = 2
    /**
     * A null argument falls back to the server time divided by 1000, the same value as the
     * default.
     */
    var timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000L)

    fun markTimedOut() {
        errorCode = 504
    }

    override fun toString(): String {
        return "ReviewPlan: book->$bookId,uid->$uid,count->$count," +
                "limit->$limit,unit->$unit,dictation->$dictation"
    }
}
