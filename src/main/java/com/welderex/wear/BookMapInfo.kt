/*
 * Room table row that maps a uwid key to a books string.
 */
package com.welderex.wear

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_app_room_0011")
data class BookMapInfo(
    @PrimaryKey val uwid: String,
    val books: String
)
