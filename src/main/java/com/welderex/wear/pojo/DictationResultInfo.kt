/*
 * Turns a ReviewRecord into a display record whose book title ends with the subtitles of its
 * lesson units.
 */
package com.welderex.wear.pojo

import com.welderex.wear.BookIndexCache
import com.welderex.wear.ReviewRecord
import com.welderex.wear.base.tools.LocalTimeUtil

class DictationResultInfo(val reportId: String, val modifyTime: Long = 0) {
    var bookId: String? = null
    var bookTitle: String? = null
    var timeFormatText: String = ""
        get() = LocalTimeUtil.getDateString(modifyTime * 1000, "yyyy-MM-dd HH:mm:ss")
    var units: List<String>? = null

    companion object {
        fun createByDictationRaw(rawdata: ReviewRecord): DictationResultInfo {
            val book: StudyBookEntity? = BookIndexCache.findBook(rawdata.bookId)
            val dri = DictationResultInfo(rawdata.recordId, rawdata.timestamp)
            dri.bookId = rawdata.bookId
            dri.bookTitle = book?.booktitle ?: book?.name ?: ""

            dri.units = if (rawdata.lessonList.contains(",")) {
                rawdata.lessonList.split(",")
            } else {
                listOf(rawdata.lessonList)
            }

            //处理学习单元集合
            val units = dri.units?.map {
                // Each unit id has "#" replaced by "_" before lookup; unknown units or ones
                // without subTitle are dropped, and the rest are joined by "、" and appended
                // directly.
                BookIndexCache.findBook(it.replace("#", "_"))
            }?.mapNotNull {
                it?.subTitle
            }?.joinToString("、")
            dri.bookTitle += units

            return dri
        }
    }
}
