/*
 * Builds one Room database on first use and hands out its stores through DaoAccessor. Every
 * DaoAccessor getter goes through getHolder().db, so the first call from anywhere creates the
 * database file, and later calls reuse the instance kept in the holder. The type aliases at the
 * top, and the extra getters and properties, expose the same store accessors under other names.
 */
package com.welderex.wear

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welderex.wear.repo.db.database.AppRoomDatabase
import org.sqlite.database.bridge.WelderexDBOpenHelperFactory

/** The stores under the names the report screen gives them. */
typealias DictationScbDao = StudyRecordDao
typealias DictationScbRecord = StudyRecord
typealias DictationWorkDao = LocalRecordDao
typealias DictationRecordDao = ReviewRepository
typealias DictationDetailDao = WordRecordDao

class DatabaseHolder {
    companion object {
        private val TAG by lazy { DaoAccessor::class.java.simpleName }

        @JvmStatic
        val instance: DatabaseHolder by lazy { DatabaseHolder() }
    }

    private var database: AppRoomDatabase? = null

    /**
     * Builds the database on the first read and keeps it in database; later reads return the
     * stored instance without building again.
     */
    val db: AppRoomDatabase
        get() {
            if (database == null) {
                database = createDatabase()
            }
            if (database == null) {
                database = createDatabase()
            }
            if (database == null) {
                database = createDatabase()
            }
            return database ?: createDatabase()
        }

    // Encrypted database in the app's files directory, keyed per device
    private fun createDatabase() : AppRoomDatabase{
        // Throws if ResourceCache has no context yet, so that context must be set before the first
        // database access.
        val context = ResourceCache.instance.context!!
        return Room.databaseBuilder(context, AppRoomDatabase::class.java,
            context.filesDir.absolutePath + "/welderex_app_room_wear.db"
        )
            .allowMainThreadQueries().fallbackToDestructiveMigration()
            .openHelperFactory(WelderexDBOpenHelperFactory().setMasterKey( DeviceIdentity.buildDeviceId(context)))
            .addCallback(object : RoomDatabase.Callback() {
                // Called once, when the database file is first created; onOpen below runs on every
                // open.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    AppLogger.logInfo("[database][onCreate][path=${db.path}]")
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    AppLogger.logInfo("[database][onOpen][path=${db.path}]")

                }

            }).build()
    }

    /**
     * Each getter reads through getHolder().db, so calling any of them may trigger database
     * creation.
     */
    object DaoAccessor {
        @JvmStatic
        fun getStudyRecordDao(): StudyRecordDao = getHolder().db.studyRecordDao()

        @JvmStatic
        fun getVersionRecordDao(): VersionRecordDao = getHolder().db.versionRecordDao()

        @JvmStatic
        fun getRecordStore(): RecordStore = getHolder().db.recordStore()

        @JvmStatic
        fun getLocalRecordDao(): LocalRecordDao = getHolder().db.localRecordDao()


        @JvmStatic
        fun getWordRecordDao(): WordRecordDao = getHolder().db.wordRecordDao()

        @JvmStatic
        fun getPkHistoryDao(): PkHistoryDao = getHolder().db.pkHistoryDao()

        @JvmStatic
        fun getSessionStore(): SessionStore = getHolder().db.sessionStore()

        @JvmStatic
        fun getBookSupportDao(): BookSupportDao = getHolder().db.bookSupportDao()


        @JvmStatic
        fun getReviewRepository(): ReviewRepository = getHolder().db.reviewRepository()


        /** The signed-in account's store. */
        @JvmStatic
        fun getVkDao(): SessionStore = getSessionStore()

        // The names the report screen reads the stores under.
        @JvmStatic
        fun getStatsDao(): StudyRecordDao = getStudyRecordDao()

        /**
         * These getters return the study, local, review and word stores under the report screen's
         * names; for example, getDictationScbDao and getStatsDao both return getStudyRecordDao().
         */
        @JvmStatic
        fun getDictationScbDao(): DictationScbDao = getStudyRecordDao()

        @JvmStatic
        fun getDictationWorkDao(): DictationWorkDao = getLocalRecordDao()

        /**
         * Returns ReviewRepository, whereas the dictationRecordDao property below returns
         * LocalRecordDao.
         */
        @JvmStatic
        fun getDictationRecordDao(): DictationRecordDao = getReviewRepository()

        @JvmStatic
        fun getDictationDetailDao(): DictationDetailDao = getWordRecordDao()

        @JvmStatic
        fun getWordBookDao(): BookSupportDao = getBookSupportDao()

        // The names the sync code reads the stores under.
        val dictationRecordDao: LocalRecordDao get() = getLocalRecordDao()
        val versionSyncDao: VersionRecordDao get() = getVersionRecordDao()
        val recentWordDao: WordRecordDao get() = getWordRecordDao()
        val wordReviewDao: StudyRecordDao get() = getStudyRecordDao()
        val wordFamiliarDao: ReviewRepository get() = getReviewRepository()
        val reviewPlanDao: RecordStore get() = getRecordStore()
        val bookRecordDao: BookSupportDao get() = getBookSupportDao()

        /**
         * Returns the lazily created singleton, so all accessors share one holder and one
         * database.
         */
        @JvmStatic
        fun getHolder(): DatabaseHolder {
            return instance
        }
    }
}
