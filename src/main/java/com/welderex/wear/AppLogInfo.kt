/*
 * Holds one log entry: its text, level and timestamp, all kept as given.
 */
package com.welderex.wear

data class AppLogInfo(
    val logData: String?,
    val logLevel: String?,
    val logTs: Long
)
