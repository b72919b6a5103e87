package com.welderex.wear

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The watch account the module is signed in with: device sn, user id and the auth version the
 * server gave ("-1" or empty = not signed in).
 */
@Entity(tableName = "table_user_info")
class UserInfo(
    @PrimaryKey val sn: String,
    val uid: String,
    val version: String?
)
