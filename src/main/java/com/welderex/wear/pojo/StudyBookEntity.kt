/*
 * Holds one book or unit as Gson reads it, with some JSON keys mapped to renamed fields, progress
 * counts and nested course lists.
 */
package com.welderex.wear.pojo

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

class StudyBookEntity : Cloneable {

    var index: String? = null

    var id: String? = null

    @SerializedName("cover")
    var coverSrc: String? = null

    // Drawn from the cover at run time; Gson leaves it out (a JVM cannot reflect a Bitmap).
    @Transient
    var coverBitmap: Bitmap? = null

    var coverData: ByteArray? = null

    var todayNeedLearn: String? = null


    var learningCount: Int = 0

    var masterdCount: Int = 0

    @SerializedName("count")
    var wordCount: Int = 0

    var introduction: String? = null

    var name: String? = null

    /**
     * Stays -1 when the JSON lacks "type", since Gson keeps the value set by the no-argument
     * constructor.
     */
    @SerializedName("type")
    var bookType = -1

    var dtype: List<String>? = null

    var hy: List<BookCourse>? = null

    var yh: List<BookCourse>? = null

    var course: List<BookCourse>? = null

    var bookId: String? = null

    var booktitle: String? = null

    var grant: String? = null

    var number: Int = 0

    var title: String? = null

    var todayPlan: Int = 0

    var todayReviewCount: Int = 0

    var status: Int = 0

    var added: Boolean = false

    var subTitle: String? = null

    var thinTitle: String? = null

    var list: List<String>? = null

    var colorValue: String? = null


    /**
     * Object.clone copies fields shallowly, so the lists, byte array and bitmap stay shared with
     * the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): StudyBookEntity {
        return super.clone() as StudyBookEntity
    }

    /**
     * Also true when both counts are zero.
     */
    fun unitMasterd(): Boolean {
        return this.masterdCount == wordCount
    }


    companion object {
        const val STATUS_NOT_START = 0 // 未学习
        const val STATUS_LEARNING = 1
        const val STATUS_FINISH = 2 // 完成

        /**
         * These codes are compared with bookType; values 3 and 2 each appear under two names.
         */
        const val BOOK_SPECIAL_BOOK = 3

        const val BOOK_SCHOOL_BOOK = 3
        const val BOOK_TEACHING_MATERIAL = 2 // 教材
        const val BOOK_EXAM_BOOK = 1
        const val BOOK_SUBJECT_BOOK = 2
        const val BOOK_DICTIONARY = 9
    }

    /**
     * Being inner, each instance keeps a reference to its enclosing StudyBookEntity.
     */
    inner class BookCourse {
        var index: String? = null

        var name: String? = null

        var title: String? = null

        var count: Int = 0

        var parentId: String? = null
    }
}
