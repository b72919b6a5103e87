/*
 * Room entity whose key adds zero_time to uid and uwid, so the same uwid can be stored again under
 * a different timestamp.
 */
package com.welderex.wear

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "table_app_room_0009", primaryKeys = ["uid", "uwid", "zero_time"])
class WordRecord(val book_id: String, val uwid: String, val word: String, val result: String, timestamp: Long)
{
    @ColumnInfo(name = "uid")
    var sessionId: String = Flags.featureFlag.uid
    @ColumnInfo(name = "zero_time")
    val timestamp: Long
    
    init
    {
        this.timestamp = timestamp
    }
}
