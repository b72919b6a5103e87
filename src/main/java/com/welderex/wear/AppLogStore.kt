/*
 * Keeps app log entries encrypted in one SQLite table and sends them out in batches. appendLog
 * encrypts each entry with a key built from its timestamp and inserts it. uploadLogs reads up to
 * 200 of the oldest rows by lid and decrypts them with the same key. It hands one JSON payload to
 * the caller's upload function and deletes those rows only when that function returns true.
 * logBusy records whether the last database step threw.
 */
package com.welderex.wear

import android.database.sqlite.SQLiteBlobTooBigException

abstract class AppLogStore {

    companion object {
        private val TAG: String by lazy { AppLogStore::class.java.simpleName }

        private const val MAX_COUNT_EVERY_BATCH = 200
        /**
         * Set true whenever a database step throws and false after one succeeds; appendLog only
         * logs a message when it finds it true and still tries the insert.
         */
        private var logBusy: Boolean = false

        /**
         * 加密后写入日志到数据库
         * 注意：该接口为同步接口
         * @param time 时间戳，同时用于生成加密密钥
         * @param logLevel 日志级别
         * @param logJsonContent 日志内容，为空时不写入
         */
        @Synchronized
        fun appendLog(time: Long, logLevel: String, logJsonContent: String?) {
            logJsonContent ?: return
            if (logBusy) {
                AppLogger.logVerbose("${TAG}->addAppLog() log database status exception")
            }
            try {
                // The key is the timestamp followed by a fixed suffix, so time 1000 gives
                // "1000cth"; uploadLogs rebuilds it from the ts column, so ts must be stored
                // exactly as passed here.
                val key = "${time}cth"
                // A null result drops the entry without writing it, and logBusy keeps its previous
                // value.
                val logEncrypt = AppLogUtil.encrypt(logJsonContent, key) ?: return
                val database = AppLogStorage.instance.getLogDatabase(true)
                val sql =
                    "insert into table_framework_aus_0002 (ts,level,logData) VALUES(?,?,?);"
                // Values are bound as arguments, not joined into the SQL text; a null database
                // skips the insert but still clears logBusy.
                database?.execSQL(sql, arrayOf<Any>(time, logLevel, logEncrypt))
                logBusy = false
            } catch (e: Exception) {
                logBusy = true
                AppLogger.logWithThrowable(TAG, e)
            }
        }

        /**
         * 上传数据库中的日志，每次限制条数，上传成功后删除已上传的日志
         */
        fun uploadLogs(
            appLogUploadTask: (logData: String) -> Boolean,
            getUserInfo: (() -> String?)? = null,
            getExtInfo: (() -> String?)? = null
        ) {
            var logTsKeys: ArrayList<String>? = null
            var logInfoList: ArrayList<AppLogInfo>? = null
            try {
                val limitCount = MAX_COUNT_EVERY_BATCH
                val database = AppLogStorage.instance.getLogDatabase(false)
                // Ascending lid with LIMIT takes the oldest rows first, so 450 rows need three
                // successful calls (200, 200, 50) to drain.
                val sqlCheckout = "select lid,ts,level,logData from table_framework_aus_0002 order by lid ASC limit $limitCount;"
                val cursor = database?.rawQuery(sqlCheckout, arrayOf())
                try {
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val lid = cursor.getLong(0)
                        val ts = cursor.getLong(1)
                        val logLevel = cursor.getString(2)
                        val logEncryptedData = cursor.getString(3)
                        val logKey = "${ts}cth"
                        // Rows that decrypt to null or empty are skipped and their lid is not
                        // collected, so this call neither uploads nor deletes them.
                        val logData: String? = AppLogUtil.decrypt(logEncryptedData, logKey)
                        if (!logData.isNullOrEmpty()) {
                            if (logTsKeys == null) {
                                logTsKeys = ArrayList()
                            }
                            logTsKeys.add(lid.toString())
                            if (logInfoList == null) {
                                logInfoList = ArrayList()
                            }
                            logInfoList.add(AppLogInfo(logData, logLevel, ts))
                        }
                        cursor.moveToNext()
                    }
                }
                } finally {
                    // The finally block closes the cursor even when a read throws, before the
                    // catch blocks below run.
                    cursor?.close()
                }
                logBusy = false
            } catch (e: SQLiteBlobTooBigException) {
                //读取数据过大时清空日志表
                logBusy = true
                AppLogger.logWithThrowable(TAG, e)
                AppLogger.logInfo("${TAG}->uploadAppLogs() failed catch SQLiteBlobTooBigException!")
                // This locks the companion object, the same monitor that @Synchronized appendLog
                // holds, so the clear cannot run in the middle of an insert.
                synchronized(this) {
                    try {
                        AppLogger.logWarning("${TAG}->clearAppLogs()")
                        val database = AppLogStorage.instance.getLogDatabase(true)
                        val clearSql = "delete from table_framework_aus_0002;"
                        database?.execSQL(clearSql)
                        logBusy = false
                    } catch (e: Exception) {
                        logBusy = true
                        AppLogger.logWithThrowable(TAG, e)
                    }
                }
                // Clearing the list means nothing from this failed read is uploaded.
                logInfoList = null
            } catch (e: Exception) {
                logBusy = true
                AppLogger.logWithThrowable(TAG, e)
            }
            // logInfoList is non-null only when at least one row decrypted, which also means
            // logTsKeys has that row's lid.
            if (logInfoList != null) {
                val userInfo = getUserInfo?.invoke()
                val extInfo = getExtInfo?.invoke()
                // A null or empty payload returns with no upload and no delete, so the batch stays
                // for a later call.
                val sb = AppLogStorage.instance.getJsonToSave(userInfo, extInfo, logInfoList) ?: return
                if (sb.isEmpty()) {
                    return
                }

                //上传日志
                val uploadRet = appLogUploadTask.invoke(sb)

                //上传成功后按 lid 删除已上传的日志
                if (uploadRet && !logTsKeys.isNullOrEmpty()){
                    // Rows are matched by lid, so only the rows in the uploaded batch are removed.
                    synchronized(this) {
                        try {
                            val database = AppLogStorage.instance.getLogDatabase(true)
                            val logWhereIn = formatIdList(logTsKeys)  // (lid,...,lid)
                            val clearWhereSql = "delete from table_framework_aus_0002 where lid in $logWhereIn;"
                            logBusy = false
                            database?.execSQL(clearWhereSql)
                        } catch (e: Exception) {
                            logBusy = true
                            AppLogger.logWithThrowable(TAG, e)
                        }
                    }
                }
                AppLogger.logInfo("${TAG}->uploadAppLogs() log count=${logInfoList.size} limit=$MAX_COUNT_EVERY_BATCH uploadRet=$uploadRet")
            } else {
                AppLogger.logInfo("${TAG}->uploadAppLogs() limit=$MAX_COUNT_EVERY_BATCH no labels")
            }
        }

        /**
         * Joins ids into an SQL list, so ["3","7"] gives "(3,7)": each non-empty item gets a
         * trailing comma, and deleteCharAt removes the last one before ")". Null or empty input
         * returns null.
         */
        private fun formatIdList(list: ArrayList<String>?): String? {
            if (list.isNullOrEmpty()) return null
            val sb = StringBuilder()
            sb.append("(")
            for (item in list) {
                if (item.isNotEmpty()) {
                    sb.append(item)
                    sb.append(",")
                }
            }
            sb.deleteCharAt(sb.length - 1)
            sb.append(")")
            return sb.toString()
        }
    }
}
