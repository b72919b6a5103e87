package com.welderex.wear

import androidx.room.Entity

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_word_familiar", primaryKeys = ["uwid", "sessionId"])
class StudyReport(val uwid: String, val kind: Int, timestamp: Long?)
{
    /**
     * This captures the uid current at construction.
     */
    var sessionId: String = Flags.featureFlag.uid

    var type: Int = 2
    /**
     * With no timestamp, it uses server time integer-divided by 1000. For example, 12,345,678
     * becomes 12,345.
     */
    val timestamp: Long = timestamp?: WelderexAppEnvApi.getServerTime() / 1000

    var lessonId: String? = null
}
