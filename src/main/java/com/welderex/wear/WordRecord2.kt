/*
 * Room entity for one study record of a word. init copies the constructor values into read-only
 * properties. uuid and uid are taken from Flags.featureFlag when the object is built, and type
 * starts at 2.
 */
package com.welderex.wear

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.welderex.wear.base.utils.WelderexAppEnvApi

@Entity(tableName = "table_study_record")
class WordRecord2(
    source: String,
    word: String,
    createTime: Long,
    uwid: String,
    familiarLevel: Int,
    reviewTimes: Int,
    serverTime: Long?=null
) {

    @PrimaryKey
    var uuid = Flags.featureFlag.nextId()

    /** The user the record belongs to. */
    var uid: String = Flags.featureFlag.uid

    val source: String

    val word: String

    val createTime: Long

    val uwid: String

    val familiarLevel: Int

    val reviewTimes: Int

    var type = 2

    /**
     * 服务器时间（秒），未传入时取当前服务器时间
     */
    val serverTime: Long

    init {
        this.source = source
        this.word = word
        this.createTime = createTime
        this.uwid = uwid
        this.familiarLevel = familiarLevel
        this.reviewTimes = reviewTimes
        // Integer division truncates, so 5999 becomes 5.
        this.serverTime = serverTime?:(WelderexAppEnvApi.getServerTime() / 1000)
    }

}
