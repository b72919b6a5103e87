/*
 * Plain holder for one dictation record that copies the constructor values into mutable fields and
 * stamps the current user's uid.
 */
package com.welderex.wear

import com.welderex.wear.base.utils.WelderexAppEnvApi

/**
 * 听写原始记录。
 */
class DictationRaw(
    _id: String,
    book_id: String,
    lesson_list: String,
    count: Int,
    uwids: String,
    words: String,
    results: String,
    imgs: String,
    timestamp: Long? = null
) {
    var uid: String = Flags.featureFlag.uid
    var recordId: String = _id
    var bookId: String = book_id
    var lessonList: String = lesson_list
    var count: Int = count
    var uwids: String = uwids
    var words: String = words
    var results: String = results
    var imgs: String = imgs
    var status: Int = 2
    /**
     * Passing null uses the server time divided by 1000; status starts at 2 for every new record.
     */
    var timestamp: Long = timestamp ?: (WelderexAppEnvApi.getServerTime() / 1000L)

    fun isValid(): Boolean {
        return !(results.isEmpty() && results != "0") || (uwids.isNullOrEmpty() || imgs.isNullOrEmpty())
    }
}
