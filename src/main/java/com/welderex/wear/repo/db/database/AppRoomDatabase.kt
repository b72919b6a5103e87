/*
 * Declares the Room database that holds ten entity tables at schema version 3 and exposes nine
 * data-access objects through abstract getters that Room implements when it generates the database
 * class. Callers build the database instance elsewhere and reach the tables only through these
 * getters. Because exportSchema is false, Room writes no schema file for this version.
 */
package com.welderex.wear.repo.db.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.welderex.wear.BookMapInfo
import com.welderex.wear.BookSupportDao
import com.welderex.wear.WordRecordDao
import com.welderex.wear.LessonPaperInfo
import com.welderex.wear.LocalRecordDao
import com.welderex.wear.PkHistoryDao
import com.welderex.wear.RecordStore
import com.welderex.wear.ReviewPlan
import com.welderex.wear.ReviewRecord
import com.welderex.wear.ReviewRepository
import com.welderex.wear.SessionStore
import com.welderex.wear.StudyRecordDao
import com.welderex.wear.StudyReport
import com.welderex.wear.UserInfo
import com.welderex.wear.VersionRecord
import com.welderex.wear.VersionRecordDao
import com.welderex.wear.WordRecord
import com.welderex.wear.WordRecord2
import com.welderex.wear.LessonRecord

@Database(
    entities = [
        LessonRecord::class,
        UserInfo::class,
        ReviewPlan::class,
        WordRecord2::class,
        VersionRecord::class,
        StudyReport::class,
        ReviewRecord::class,
        WordRecord::class,
        LessonPaperInfo::class,
        BookMapInfo::class
   ],
    version = 3,
    exportSchema = false
)
abstract class AppRoomDatabase : RoomDatabase() {

    /**
     * Room generates each getter, and every returned object works against this same database
     * instance.
     */
    abstract fun studyRecordDao(): StudyRecordDao

    abstract fun bookSupportDao(): BookSupportDao

    abstract fun versionRecordDao(): VersionRecordDao

    abstract fun localRecordDao(): LocalRecordDao

    abstract fun wordRecordDao(): WordRecordDao

    abstract fun recordStore(): RecordStore

    abstract fun sessionStore(): SessionStore

    abstract fun reviewRepository(): ReviewRepository

    abstract fun pkHistoryDao(): PkHistoryDao
}
