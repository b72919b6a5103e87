package com.welderex.wear

import androidx.room.Entity
import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * A word's place in a book: its lesson, the lesson's number and the word's order in it, with the
 * value synced for it; type 0 = came from the server.
 */
@Entity(tableName = "table_lesson_record", primaryKeys = ["uwid", "bookId", "lessonId"])
class LessonRecord(
    val uwid: String,
    val lessonId: String,
    val lessonNo: Long,
    val bookId: String,
    val orderId: Int,
    val value: Int,
    timestamp: Long? = null
) {
    var uid: String = Flags.featureFlag.uid
    var type: Int = 2
    val timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000)
}
