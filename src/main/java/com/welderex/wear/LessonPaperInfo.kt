/*
 * Room entity for table_record_k02: one lesson paper record per row, keyed by its timestamp in
 * seconds, with the owner taken from Flags.featureFlag.uid when the object is built.
 */
package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_record_k02")
class LessonPaperInfo(
        type: Int,
        lessonId: String,
        paperId: String,
        total: Int,
        duration: Int = 0,
        timestamp: Long? = null
) {
    @ColumnInfo(name = "u_id")
    var ownerId: String = Flags.featureFlag.uid

    @ColumnInfo(name = "type")
    val type: Int = type

    @ColumnInfo(name = "lesson_id")
    val lessonId: String = lessonId

    @ColumnInfo(name = "paper_id")
    val paperId: String = paperId

    @ColumnInfo(name = "total")
    val total: Int = total

    @ColumnInfo(name = "duration")
    val duration: Int = duration

    @ColumnInfo(name = "status")
    var status: Int = 2

    // 未传入时间戳时使用服务器时间（秒）
    @PrimaryKey
    @ColumnInfo(name = "ts")
    val timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000)
}
