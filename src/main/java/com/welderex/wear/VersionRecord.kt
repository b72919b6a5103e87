package com.welderex.wear

import androidx.room.Entity

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_version_record", primaryKeys = ["uid", "serverTag"])
class VersionRecord(
    val uid: String,
    val serverTag: String,
    val version: String
) {
    var timestamp: String = ""
    init {
        timestamp = (WelderexAppEnvApi.getServerTime() / 1000).toString()
    }
    object UserTags {
        fun buildTag(activeUid: String?): String {
            return StringBuilder("user_tag").apply {
                if (!activeUid.isNullOrEmpty()) {
                    append("_")
                    append(activeUid)
                }
            }.toString()
        }
    }
}
