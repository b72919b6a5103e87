package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * One dictation record of a lesson list (words, the watch's answers and photos, each list
 * separated by U+FFE5).
 */
@Entity(tableName = "table_app_room_0007")
class ReviewRecord(
    @PrimaryKey @ColumnInfo(name = "_id") var recordId: String = "",
    @ColumnInfo(name = "book_id") var bookId: String = "",
    @ColumnInfo(name = "lesson_list") var lessonList: String = "",
    @ColumnInfo(name = "type") var count: Int = 0,
    var uwids: String = "",
    var words: String = "",
    var results: String = "",
    var imgs: String = "",
    timestamp: Long? = null
) {
    var uid: String = Flags.featureFlag.uid
    @ColumnInfo(name = "state")
    var status: Int = 2
    @ColumnInfo(name = "modify_time")
    var timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000L)

    /** Same rule as DictationRaw.isValid: checked once results are stored, or nothing to check. */
    val isValid: Boolean
        get() = !(results.isEmpty() && results != "0") || (uwids.isEmpty() || imgs.isEmpty())
}
