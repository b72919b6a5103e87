/*
 * Room entity keyed by uid and serverTag together, recording a version and the time the record was
 * created.
 */
package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_app_room_0005", primaryKeys = ["uid", "serverTag"])
class VersionRecord(
    val uid: String,
    val serverTag: String,
    val version: String
) {
    @ColumnInfo(name = "modify_time")
    var timestamp: String = ""
    init {
        // Replaces the empty default with the server time divided by 1000, stored as a string.
        timestamp = (WelderexAppEnvApi.getServerTime() / 1000).toString()
    }
    object UserTags {
        /**
         * For example "42" gives "user_tag_42", while null or empty gives "user_tag".
         */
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
