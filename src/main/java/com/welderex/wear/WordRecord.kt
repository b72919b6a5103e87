package com.welderex.wear

import androidx.room.Entity

@Entity(tableName = "table_word_record", primaryKeys = ["uwid", "sessionId", "timestamp"])
class WordRecord(val book_id: String, val uwid: String, val word: String, val result: String, timestamp: Long)
{
    /**
     * This captures the uid current at construction.
     */
    var sessionId: String = Flags.featureFlag.uid
    val timestamp: Long
    
    init
    {
        this.timestamp = timestamp
    }
}
