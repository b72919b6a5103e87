/*
 * Room entity keyed by uid plus uwid, so each session has at most one report row per uwid; a null
 * timestamp falls back to server time divided by 1000.
 */
package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_app_room_0006", primaryKeys = ["uid", "uwid"])
class StudyReport(val uwid: String, @ColumnInfo(name = "level") val kind: Int, timestamp: Long?)
{
    @ColumnInfo(name = "uid")
    var sessionId: String = Flags.featureFlag.uid

    @ColumnInfo(name = "state")
    var type: Int = 2
    @ColumnInfo(name = "modify_time")
    val timestamp: Long = timestamp?: WelderexAppEnvApi.getServerTime() / 1000

    @Ignore
    var lessonId: String? = null
}
