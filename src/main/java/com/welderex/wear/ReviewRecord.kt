package com.welderex.wear

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * One dictation record of a lesson list (words, the watch's answers and photos, each list
 * separated by U+FFE5).
 */
@Entity(tableName = "table_review_record")
class ReviewRecord(
    @PrimaryKey var recordId: String = "",
    var bookId: String = "",
    var lessonList: String = "",
    var count: Int = 0,
    var uwids: String = "",
    var words: String = "",
    var results: String = "",
    var imgs: String = "",
    timestamp: Long? = null
) {
    var uid: String = Flags.featureFlag.uid
    var status: Int = 2
    var timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000L)

    /** Same rule as DictationRaw.isValid: checked once results are stored, or nothing to check. */
    val isValid: Boolean
        get() = !(results.isEmpty() && results != "0") || (uwids.isEmpty() || imgs.isEmpty())
}
