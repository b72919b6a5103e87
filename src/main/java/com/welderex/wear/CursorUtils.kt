package com.welderex.wear

import android.database.Cursor

/**
 * Null-tolerant helpers for closing a cursor and checking whether it has rows.
 */
object CursorUtils {

    /**
     * The tag is CursorHelpers' simple name and is used for logged close failures.
     */
    private val logTag by lazy { CursorHelpers::class.java.simpleName }

    object CursorHelpers {
        fun closeCursor(cursor: Cursor?) {
            try {
                if (cursor != null) {
                    cursor.close()
                }
            } catch (ex: Exception) {
                AppLogger.logWithThrowable(logTag, ex)
            }
        }

        fun hasRows(cursor: Cursor?): Boolean {
            // A null cursor counts as zero rows, so it yields false.
            return (cursor?.count ?: 0) > 0
        }
    }
}
