package com.welderex.wear

/**
 * Pairs a uwid with its books, held as one string.
 */
data class BookMapInfo(
    val uwid: String,
    val books: String
)
