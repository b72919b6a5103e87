/*
 * Converts local dictation records, PK history and word review data into flat JSON key-value maps
 * for upload, and parses maps of the same shape back into the database through the DaoAccessor
 * DAOs. Keys join identifying fields with "_". Values take the form "timestamp|payload", and a
 * value that ends in "|" marks a deletion. Each builder adds a "_ver" entry that combines the
 * stored version with WelderexAppEnvApi.ts, and each applier saves the text after the last "|" of
 * "_ver" as the new version for its tag. Every entry point catches exceptions and logs them, so a
 * malformed entry ends the loop for all keys after it.
 */
package com.welderex.wear

import com.welderex.wear.DatabaseHolder.DaoAccessor
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.base.utils.WelderexAppEnvApi
import org.json.JSONObject

/**
 * The tag is computed once, on the first getLogTag call, and shared by every log line below.
 */
private val tagLazy = lazy { SyncSupport.SyncDataHandler::class.java.simpleName }
/**
 * Fallback for a dictation count that does not parse as an integer.
 */
private const val ZERO: Int = 0

abstract class SyncSupport {

    /**
     * Stateless singleton: every method reads and writes only through DaoAccessor, so callers may
     * invoke them in any order.
     */
    object SyncDataHandler {

        /**
         * 获取听写记录数据用于同步到服务器
         */
        fun getDictationWordsToSync(uid: String, dataTag: String): JSONObject {
            val data = JSONObject()
            try {
                // A uid of "0" returns an empty object, without even a "_ver" entry.
                if (uid == "0") return data
                val dictationWordsDao = DaoAccessor.dictationRecordDao
                // The cursor only tests whether any row exists, and it is closed before the list
                // query runs.
                val dictationCursor = dictationWordsDao.queryCursor(uid)
                val hasDictationRows = CursorUtils.CursorHelpers.hasRows(dictationCursor)
                CursorUtils.CursorHelpers.closeCursor(dictationCursor)
                if (hasDictationRows) {
                    dictationWordsDao.queryByGroup(uid)?.filter { item ->
                        item.isValid
                    }?.forEach {
                        // Example: recordId r1, bookId b2, lessonList "1,2" and count 3 give
                        // "r1_b2_1,2_3". applyDictationSyncData splits this key on "_" and reads
                        // positions 0 to 3, so the fields must not contain "_".
                        val key = "${it.recordId}_${it.bookId}_${it.lessonList}_${it.count}"
                        // Status 3 marks a deleted record, so the value becomes just "timestamp|",
                        // the deletion marker the applier checks for.
                        val value = if (it.status == 3) {
                            // 已删除
                            "${it.timestamp}|"
                        } else {
                            "${it.timestamp}|${it.uwids}_${it.words}_${it.results}_${it.imgs}"
                        }
                        data.put(key, value)
                    }
                }
                val localTimestamp = WelderexAppEnvApi.ts
                val versionSync = DaoAccessor.versionSyncDao.query(uid, dataTag)?.version
                // With a stored version "42" and ts 1700, the result is "1700|42". A version that
                // already contains "|" is sent unchanged. A null version makes org.json's put
                // remove "_ver", so the key is omitted.
                val ver = if (versionSync != null && versionSync.isNotEmpty()
                    && !versionSync.contains("|")
                ) {
                    "$localTimestamp|$versionSync"
                } else {
                    versionSync
                }
                data.put("_ver", ver)
            } catch (e: Exception) {
                // Entries put before the failure stay in the returned object.
                AppLogger.logWithThrowable(getLogTag(), e)
            }
            AppLogger.logTaggedInfo(getLogTag(), "getDictationWordsToSync()-> $data")
            return data
        }

        /**
         * 处理听写记录同步数据并进行解析入库处理
         * key-value, key: $recordId_$bookId_$lessonList_$count, value: $timestamp|$uwids_$words_$results_$imgs
         */
        fun applyDictationSyncData(uid: String, sdata: JSONObject, dataTag: String) {
            AppLogger.logTaggedInfo(getLogTag(), "handleDictationWordsBySyncData()-> $sdata")
            try {
                val keys = sdata.keys()
                val dictationWordsDao = DaoAccessor.dictationRecordDao
                val versionSyncDao = DaoAccessor.versionSyncDao
                val dictationWorks: MutableList<ReviewRecord> = arrayListOf()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = sdata.getString(key)
                    // Empty keys and empty values are skipped without any write.
                    if (key.isEmpty() || value == null || value.isEmpty()) continue
                    if (key == "_ver") {
                        // "1700|42" stores "42", and a value without "|" is stored whole, because
                        // lastIndexOf gives -1 and the substring then starts at 0.
                        val timestamp = VersionRecord(uid, dataTag, value.substring(value.lastIndexOf("|") + 1))
                        versionSyncDao.insert(timestamp)
                        continue
                    }
                    val isDelete = value.endsWith("|")
                    // A non-"_ver" value with no "|" makes substring(0, -1) throw, which aborts
                    // the remaining keys through the outer catch.
                    val timestamp = value.substring(0, value.lastIndexOf("|"))
                    // Fewer than four "_" parts makes the index reads throw the same way.
                    val idPair = key.split("_")
                    val valuePair = value.substring(value.lastIndexOf("|") + 1)
                    val recordId = idPair[0]
                    val bookId = idPair[1]
                    val lessonList = idPair[2]
                    val count = idPair[3]
                    // A deletion does not remove the row: the existing record is set to status 3
                    // and kept. If no record matches uid and recordId, nothing happens.
                    if (isDelete) {
                        // delete item
                        dictationWordsDao.queryOne(uid, recordId)?.let {
                            it.status = 3
                            dictationWordsDao.updateRecords(it)
                        }
                    } else {
                        // insert or update item
                        val dataItems = valuePair.split("_")
                        val uwid = dataItems[0]
                        val answer = dataItems[1]
                        val result = dataItems[2]
                        val imgs = dataItems[3]
                        // A count that does not parse becomes ZERO, and a timestamp that is not
                        // numeric becomes null.
                        val dictationWords = ReviewRecord(
                            recordId = recordId,
                            bookId = bookId,
                            lessonList = lessonList,
                            count = count.toIntOrNull() ?: ZERO,
                            timestamp = timestamp.toLongOrNull(),
                            uwids = uwid,
                            words = answer,
                            results = result,
                            imgs = imgs
                        )
                        dictationWords.status = 0
                        // Each record is written as soon as it is parsed and also collected, so
                        // only inserted or updated records, never deletions, reach the detail
                        // step.
                        dictationWordsDao.insertRecords(dictationWords)
                        dictationWorks.add(dictationWords)
                    }
                }
                // 听写单词明细
                val start = System.currentTimeMillis()
                // Runs only when every key parsed. The elapsed milliseconds are logged.
                handleDictationDetails(dictationWorks)
                val time = System.currentTimeMillis() - start
                AppLogger.logVerbose("同步听写记录耗时：$time")
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
        }

        /**
         * 处理听写明细
         */
        fun handleDictationDetails(dictationWorks: MutableList<ReviewRecord>) {
            AppLogger.logTaggedInfo(getLogTag(), "handlerDictationDetailsAfterSync()-> ${dictationWorks.size}")
            try {
                val recentWordDao = DaoAccessor.recentWordDao
                // Ascending timestamp order lets later records win in hashMap when the same uwid
                // appears more than once.
                val sortedByTimestamp = dictationWorks.sortedBy { it.timestamp }
                val recentWords: MutableList<WordRecord> = arrayListOf()
                val hashMap: HashMap<String, Long> = hashMapOf()
                // Records are grouped by what LocalTimeUtil.getZeroTime returns for timestamp
                // times 1000, and that group value is stored on every WordRecord the group
                // produces.
                sortedByTimestamp.groupBy {
                    LocalTimeUtil.getZeroTime(it.timestamp * 1000)
                }.forEach { (zeroTime, records) ->
                    records.forEach { item ->
                        val subject = item.bookId
                        val uwids = item.uwids.takeNonEmptyOrSplit()
                        val words = item.words.takeNonEmptyOrSplit()
                        val results = item.results.takeNonEmptyOrSplit()
                        // zip pairs ids and words by position, and the longer list's extra items
                        // are dropped.
                        uwids.zip(words).forEach { (uwid, answer) ->
                            // 后面的记录最新的时间戳，覆盖之前时间戳
                            if (uwid != null && (((hashMap[uwid] ?: -1) < item.timestamp) || hashMap[uwid] == null)) {
                                // An empty result field gives listOf(""), which the all-empty
                                // check treats as having no results, so the score is -1. Otherwise
                                // an id listed in results scores 0, and any other id scores 100.
                                val score = if (results.isEmpty() || results.all { it.isEmpty() }) {
                                    -1
                                } else {
                                    if (results.contains(uwid)) {
                                        // 待复习
                                        0
                                    } else {
                                        // 熟词掌握
                                        100
                                    }
                                }
                                val wordRecord = WordRecord(subject, uwid, answer, score.toString(), zeroTime)
                                recentWords.add(wordRecord)
                                hashMap[uwid] = item.timestamp
                            }
                        }
                    }
                }
                // All collected words are written in a single call after every group is processed.
                recentWordDao.populateList(recentWords)
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
        }

        // 按"￥"拆分并去掉空项，不含分隔符时原样返回
        private fun String.takeNonEmptyOrSplit(): List<String> {
            // Example: "a￥￥b" gives [a, b], "abc" gives [abc], and an empty string gives a single
            // empty item.
            return if (this.contains("\uffe5")) {
                this.split("\uffe5").filter { it.isNotEmpty() }
            } else listOf(this)
        }

        /**
         * [key] 为 "_ver" 单独处理，其值为当前版本号或本地时间戳 "timestamp|ver"
         */
        fun getDictationVersionData(uid: String, dataTag: String): JSONObject {
            // Builds the same "_ver" entry as getDictationWordsToSync but without any records, and
            // the same uid "0" rule applies. The log label repeats the other method's name.
            val data = JSONObject()
            try {
                if (uid == "0") return data
                val versionSyncDao = DaoAccessor.versionSyncDao
                val localTimestamp = WelderexAppEnvApi.ts
                val versionSync = versionSyncDao.query(uid, dataTag)?.version
                val ver = if (versionSync != null && versionSync.isNotEmpty()
                    && !versionSync.contains("|")
                ) {
                    "$localTimestamp|$versionSync"
                } else {
                    versionSync
                }
                data.put("_ver", ver)
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
            AppLogger.logTaggedInfo(getLogTag(), "getDictationWordsToSync()-> $data")
            return data
        }

        /**
         * 处理pk历史数据同步数据并进行解析入库处理
         * @param sdata
         * key 为 "pk_$bookId_$count"，
         * value 为 "$timestamp|$totals_$rights_$errors"
         * 其中，若对应的value最后为"|"，表明该值需要删除掉
         */
        fun applyPkHistorySync(uid: String, sdata: JSONObject, dataTag: String) {
            AppLogger.logTaggedInfo(getLogTag(), "handlePkHistoryBySyncData()-> $sdata")
            try {
                // Keys that start with neither "_ver" nor "pk_" are ignored without a log entry.
                val keys = sdata.keys()
                val pkHistoryDao = DaoAccessor.getPkHistoryDao()
                val versionSyncDao = DaoAccessor.versionSyncDao
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = sdata.getString(key)
                    if (key.isEmpty() || value == null || value.isEmpty()) continue
                    if (key == "_ver") {
                        val timestamp = VersionRecord(uid, dataTag, value.substring(value.lastIndexOf("|") + 1))
                        versionSyncDao.insert(timestamp)
                        continue
                    }
                    if (key.startsWith("pk_")) {
                        // PK复习页数数据
                        val idPair = key.split("_")
                        val bookId = idPair[1]
                        val count = idPair[2].toIntOrNull() ?: -1
                        val isDelete = value.endsWith("|")
                        if (isDelete) {
                            // The record to delete is found by count and uid only, so bookId plays
                            // no part in deletion.
                            pkHistoryDao.findRecord(count, uid)?.apply {
                                pkHistoryDao.delete(this)
                            }
                        } else {
                            val timestamp = value.substring(0, value.lastIndexOf("|"))
                            val valuePair = value.substring(value.lastIndexOf("|") + 1)
                            val dataItems = valuePair.split("_")
                            // A payload that does not have exactly three parts is dropped without
                            // a log entry.
                            if (dataItems.size == 3) {
                                // "#" encodes "_" inside totals, because "_" separates the fields.
                                // "3#4_2_1" gives totals "3_4", rights 2 and errors 1, and a
                                // rights or errors field that is not numeric becomes -1.
                                val totals = dataItems[0].replace("#", "_")
                                val rights = dataItems[1].toIntOrNull() ?: -1
                                val errors = dataItems[2].toIntOrNull() ?: -1
                                val lessonPaperInfo = LessonPaperInfo(count, totals, bookId, rights, errors, timestamp.toLongOrNull())
                                lessonPaperInfo.status = 0
                                pkHistoryDao.insertRecords(lessonPaperInfo)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
        }

        /**
         * 获取单词复习记录（word_review_plan）及熟悉度记录（word_familiar_$uwid）数据用于同步到服务器
         */
        fun buildReviewPlanSyncData(uid: String, dataTag: String): JSONObject {
            val data = JSONObject()
            try {
                // Keys come from three tables: review words, then familiarity entries, then plans.
                // Later puts with the same key replace earlier ones.
                if (uid == "0") return data
                val versionSyncDao = DaoAccessor.versionSyncDao
                val dictationWordsDao = DaoAccessor.wordReviewDao
                val dictationCursor = dictationWordsDao.queryCursor(uid)
                val hasDictationRows = CursorUtils.CursorHelpers.hasRows(dictationCursor)
                CursorUtils.CursorHelpers.closeCursor(dictationCursor)
                if (hasDictationRows) {
                    dictationWordsDao.queryList(uid)?.forEach {
                        // Five fields are joined by "_". The value carries serverTime, plus
                        // reviewTimes unless type is 3.
                        val key = "${it.source}_${it.uwid}_${it.word}_${it.familiarLevel}_${it.createTime}"
                        val value = if (it.type == 3) {
                            // 已删除，时间戳|
                            "${it.serverTime}|"
                        } else {
                            "${it.serverTime}|${it.reviewTimes}"
                        }
                        data.put(key, value)
                    }
                }
                val familiarWordsDao = DaoAccessor.wordFamiliarDao
                // Unlike the other two tables, familiarity rows are listed without a cursor check.
                familiarWordsDao.queryList(uid)?.forEach {
                    val key = "word_familiar_${it.uwid}"
                    val value = if (it.type == 3) {
                        // 已删除，时间戳|
                        "${it.timestamp}|"
                    } else {
                        "${it.timestamp}|${it.kind}"
                    }
                    data.put(key, value)
                }
                val recentWordsDao = DaoAccessor.reviewPlanDao
                val cursor = recentWordsDao.queryCursor(uid)
                val hasPlanRows = CursorUtils.CursorHelpers.hasRows(cursor)
                CursorUtils.CursorHelpers.closeCursor(cursor)
                if (hasPlanRows) {
                    recentWordsDao.queryList(uid)?.forEach {
                        // Every plan row uses this same key, so org.json's put keeps only the
                        // value from the last row listed.
                        val key = "word_review_plan_5062"
                        val value = if (it.status == 3) {
                            "${it.timestamp}|"
                        } else {
                            "${it.timestamp}|${it.bookId}_${it.limit}_${it.errorCode}_${it.unit}_${it.dictation}"
                        }
                        data.put(key, value)
                    }
                }
                val localTimestamp = WelderexAppEnvApi.ts
                val versionSync = versionSyncDao.query(uid, dataTag)?.version
                val ver = if (versionSync != null && versionSync.isNotEmpty()
                    && !versionSync.contains("|")
                ) {
                    "$localTimestamp|$versionSync"
                } else {
                    versionSync
                }
                // Same version wrapping as in getDictationWordsToSync.
                data.put("_ver", ver)
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
            AppLogger.logTaggedInfo(getLogTag(), "getReviewPlanDataToSync()-> $data")
            return data
        }

        /**
         * 处理单词计划数据同步数据并进行解析入库处理
         */
        fun applyReviewPlanSync(uid: String, syncData: JSONObject, cardId: String) {
            AppLogger.logTaggedInfo(getLogTag(), "handleReviewPlanInfoBySyncData()-> $syncData")
            try {
                val keys = syncData.keys()
                val dictationWordsDao = DaoAccessor.wordReviewDao
                val recentBooksDao = DaoAccessor.reviewPlanDao
                val versionSyncDao = DaoAccessor.versionSyncDao
                val wordFamiliarDao = DaoAccessor.wordFamiliarDao
                val bookRecordDao = DaoAccessor.bookRecordDao
                val bookInfos: MutableList<BookMapInfo> = arrayListOf()
                val dictationWords: MutableList<LessonRecord> = arrayListOf()
                val wordFamiliars: MutableList<StudyReport> = arrayListOf()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = syncData.getString(key)
                    if (key.isEmpty()) continue
                    if (value == null || value.isEmpty()) continue
                    if (key == "_ver") {
                        // The version is stored under cardId, which serves as this method's data
                        // tag.
                        val timestamp = VersionRecord(uid, cardId, value.substring(value.lastIndexOf("|") + 1))
                        versionSyncDao.insert(timestamp)
                        continue
                    }
                    val isDelete = value.endsWith("|")
                    if (key.startsWith("word_review_plan_")) {
                        AppLogger.logTaggedInfo(getLogTag(), "复习计划同步：$value")
                        // 复习计划
                        val timestamp = value.substring(0, value.lastIndexOf("|"))
                        val valuePair = value.substring(value.lastIndexOf("|") + 1)
                        // putValue receives uid and the part of valuePair before its first "_", or
                        // the whole of valuePair when it has no "_".
                        if (value.endsWith("|")) {
                            // 已删除
                            val bookId = valuePair.substringBefore("_")
                            recentBooksDao.putValue(uid, bookId)
                        } else if (valuePair.contains("_")) {
                            // 未删除，插入或更新
                            val isky = valuePair.split("_")
                            // Trailing empty fields are trimmed, so "b1_10_2_3__" becomes four
                            // items. At least four items are required. A missing fifth item
                            // defaults to "0", and a non-numeric one falls back to 1.
                            val dataISKY = isky.subList(0, isky.indexOfLast { it.isNotEmpty() } + 1)
                            if (dataISKY.size > 3) {
                                val limit = dataISKY[1]
                                val errorCode = dataISKY[2]
                                val unit = dataISKY[3]
                                val dictation = if (dataISKY.size > 4) dataISKY[4] else "0"
                                // Same text as dataISKY[0] whenever the first field is not empty.
                                val lessonId = valuePair.substring(0, valuePair.indexOf("_"))
                                val reviewPlan = ReviewPlan(
                                    lessonId,
                                    limit.toIntOrNull() ?: 0,
                                    errorCode.toIntOrNull() ?: 0,
                                    unit.toIntOrNull() ?: 0,
                                    dictation.toIntOrNull() ?: 1,
                                    timestamp.toLongOrNull()
                                )
                                // The saved plan is always tagged with the current uid, whatever
                                // the ReviewPlan constructor set.
                                if (reviewPlan.uid != uid) {
                                    reviewPlan.uid = uid
                                }
                                reviewPlan.status = 0
                                // Plans are saved right away, unlike familiarity and word entries,
                                // which are held for the batch writes at the end.
                                recentBooksDao.saveAll(reviewPlan)
                            }
                        }
                    } else if (key.startsWith("word_familiar_")) {
                        // 熟悉度
                        val timestamp = value.substring(0, value.lastIndexOf("|"))
                        val valuePair = value.substring(value.lastIndexOf("|") + 1)
                        // "word_familiar_u9" gives uwid "u9". A kind that is not numeric becomes
                        // 1, and a timestamp that is not numeric becomes 0.
                        val uwid = key.replace("word_familiar_", "")
                        val kind = valuePair.toIntOrNull() ?: 1
                        val familiar = StudyReport(uwid, kind, timestamp.toLongOrNull() ?: 0)
                        familiar.type = 0
                        wordFamiliars.add(familiar)
                    } else if (key.startsWith("word_dictation_scb")) {
                        // 该类数据不处理
                    } else {
                        // 单词复习情况统计
                        if (key.startsWith("book_support_list")) {
                            // "book_support_list_2" gives index "2". The bookId is the value after
                            // its last "|", or the whole value when there is no "|", so these
                            // entries never throw.
                            val index = key.substring(key.lastIndexOf("_") + 1)
                            val bookId = value.substring(value.lastIndexOf("|") + 1)
                            bookInfos.add(BookMapInfo(index, bookId))
                        } else {
                            // Any other key must have at least five "_" parts, read as uwid,
                            // bookId, lessonId, orderId and lessonNo. Values that are not numeric
                            // fall back to 0, or to null for the timestamp.
                            val idPair = key.split("_")
                            val timestamp = value.substring(0, value.lastIndexOf("|"))
                            val valuePair = value.substring(value.lastIndexOf("|") + 1)
                            val uwid = idPair[0]
                            val bookId = idPair[1]
                            val lessonId = idPair[2]
                            val orderId = idPair[3]
                            val lessonNo = idPair[4]
                            val dictationWord = LessonRecord(uwid, lessonId, lessonNo.toLongOrNull() ?: 0, bookId, orderId.toIntOrNull() ?: 0, valuePair.toIntOrNull() ?: 0, timestamp.toLongOrNull())
                            // Deletions go to the DAO at once, while additions wait for the batch
                            // insert below.
                            if (isDelete) {
                                dictationWordsDao.delete(dictationWord)
                            } else {
                                dictationWord.type = 0
                                dictationWords.add(dictationWord)
                            }
                        }
                    }
                }
                // The batches are written only after the whole loop succeeds. An exception
                // mid-loop leaves them unwritten, while versions, plans and deletions already sent
                // to the DAO remain.
                bookRecordDao.insertAll(bookInfos)
                dictationWordsDao.insert(dictationWords)
                wordFamiliarDao.insert(wordFamiliars)
            } catch (e: Exception) {
                AppLogger.logWithThrowable(getLogTag(), e)
            }
        }

        /**
         * 获取 TAG
         */
        private fun getLogTag(): String {
            // The tag is the simple name of SyncDataHandler, resolved through tagLazy.
            return tagLazy.value
        }
    }
}
