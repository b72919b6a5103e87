package com.welderex.wear

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * A user's review plan for one book: words a day (limit), plan type (errorCode), unit to start
 * from and whether dictation is on (1).
 */
@Entity(tableName = "table_review_plan")
class ReviewPlan(
    @PrimaryKey var bookId: String,
    var limit: Int,
    var errorCode: Int,
    var unit: Int,
    var dictation: Int,
    timestamp: Long? = null
) {
    var uid: String = Flags.featureFlag.uid
    var status: Int = 2
    var timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000)

    /**
     * A book-order plan (501) cannot run for a book without units; it falls back to random
     * order (504).
     */
    fun markTimedOut() {
        if (errorCode == 501) errorCode = 504
    }

    override fun toString() =
        "ReviewPlan(bookId=$bookId, limit=$limit, errorCode=$errorCode, unit=$unit, dictation=$dictation, uid=$uid)"
}
