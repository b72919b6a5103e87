/*
 * Builds the study report shown for one learner and one source, and the chart options that draw
 * it. loadReportByTs reads the learner's answer records, keeps only words that reached level 6,
 * and posts summary counts, averages, a banded score, per-type scores, familiarity counts and a
 * sorted word list to LiveData from a background coroutine. loadReports groups stored study
 * records into StudyReportInfo entries and numbers them by day. The companion turns the posted
 * scores into radar and column chart options whose axis images use localhost URLs that
 * loadLocalImageStream maps to bundled drawables. Callers observe the LiveData getters;
 * wordSparseArray and wordTextMap are filled directly as a side effect of loadReportByTs.
 */
package com.welderex.wear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChartEvents
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotBandsElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.welderex.wear.PreferenceDelegate.PreferenceUtils
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.tools.AppStringApi
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.pojo.ReviewWord
import com.welderex.wear.pojo.StudyReportInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * Holds report state in LiveData that the background loaders fill with postValue, so observers
 * receive values on the main thread in the order they are posted.
 */
class StudyReportViewModel : BaseViewModel() {
    /**
     * Starts as the date of LocalTimeUtil.zeroTime and is replaced with the requested report date
     * at the start of each loadReportByTs call.
     */
    private val dateLiveData =
        MutableLiveData(LocalTimeUtil.getDateString(LocalTimeUtil.zeroTime, "yyyy-MM-dd"))
    private val wordsLiveData = MutableLiveData<List<ReviewWord>>()
    /**
     * Holds the scored-word count, the archived-session count and the count of review records with
     * non-empty uwids, in that order.
     */
    private val summaryLiveData = MutableLiveData(Triple(0, 0, 0))
    /**
     * Holds the rounded overall, levels 2–4 and levels 5–6 averages that loadReportByTs computes.
     */
    private val averageScoresLiveData = MutableLiveData(Triple(0, 0, 0))
    private val familiarityCountsLiveData =
        MutableLiveData(Triple(0, 0, 0))//总单词数量，已掌握数量，未掌握数量
    /**
     * Both strings are tab-joined word texts, or a fixed message when no word qualifies.
     */
    private val highlightsLiveData = MutableLiveData<Pair<String, String>>()     // <满分单词, 高分单词>
    /**
     * Holds the banded score that loadReportByTs derives from the rounded overall average, not the
     * average itself.
     */
    private val scoreLiveData = MutableLiveData(0)
    /**
     * Six slots in the order listen, spoken, reading, written, translate, usages, matching the
     * labels used by createRadarOptions; slots with no data stay 0.
     */
    private val _typeScoresLiveData = MutableLiveData(mutableListOf(0, 0, 0, 0, 0, 0)) //题型平均分
    /**
     * Five slots where slot i-1 counts the words whose familiarity kind is i.
     */
    private val _typeCountsLiveData = MutableLiveData(mutableListOf(0, 0, 0, 0, 0))  //各熟悉度单词数量
    private val loadingLiveData = MutableLiveData(false)

    /**
     * Maps uwid to word text; entries are added on each loadReportByTs call and never removed, so
     * a later call overwrites the text for the same uwid.
     */
    private val wordTextMap = LinkedHashMap<String, String>()

    /**
     * Keyed by familiarity kind, each value listing word texts of that kind; it is filled before
     * _typeCountsLiveData is posted, so reading it after that update sees the same load.
     */
    private val wordSparseArray = SparseArray<List<String>>()

    /**
     * Each DAO below is resolved once, on first access, and the public getters return that same
     * instance.
     */
    private val statsRepoLazy by lazy {
        DatabaseHolder.DaoAccessor.getStatsDao()
    }

    private val historyRepoLazy by lazy {
        DatabaseHolder.DaoAccessor.getPkHistoryDao()
    }

    fun getWordSparseArray(): SparseArray<List<String>> {
        return wordSparseArray
    }

    private val reviewDaoLazy by lazy {
        DatabaseHolder.DaoAccessor.getDictationWorkDao()
    }

    private val familiarityDaoLazy by lazy {
        DatabaseHolder.DaoAccessor.getDictationRecordDao()
    }

    private val wordBookDaoLazy by lazy {
        DatabaseHolder.DaoAccessor.getWordBookDao()
    }

    private val wordDaoLazy by lazy {
        DatabaseHolder.DaoAccessor.getDictationDetailDao()
    }

    private val scoreRepoLazy by lazy { //完整单词和做题信息
        DatabaseHolder.DaoAccessor.getDictationScbDao()
    }

    fun getWordDao(): DictationDetailDao = wordDaoLazy

    fun getReviewDao(): DictationWorkDao = reviewDaoLazy

    fun getFamiliarityDao(): DictationRecordDao = familiarityDaoLazy

    fun getScoreRepo(): DictationScbDao = scoreRepoLazy

    fun getHistoryRepo(): PkHistoryDao = historyRepoLazy

    /**
     * Seeded with LocalTimeUtil.serverTime, so the banded score drawn in loadReportByTs depends on
     * that seed and the draw order.
     */
    private val random = Random(LocalTimeUtil.serverTime)

    fun getRandom(): Random {
        return random
    }

    /**
     * The preference is read once and cached by lazy, so later changes to it are not seen by this
     * instance.
     */
    private val imageBaseUrlLazy by lazy {
        PreferenceUtils.getPreference("004") as String?
    }

    fun getImageBaseUrl(): String? {
        return imageBaseUrlLazy
    }

    private val userIdLazy by lazy {
        PreferenceUtils.getPreference("003") as String?
    }

    fun getUserId(): String? {
        return userIdLazy
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun getSummaryLiveData(): MutableLiveData<Triple<Int, Int, Int>> {

        return summaryLiveData
    }

    fun getTypeScoresLiveData(): MutableLiveData<MutableList<Int>> = _typeScoresLiveData

    fun getTypeCountsLiveData(): MutableLiveData<MutableList<Int>> = _typeCountsLiveData

    fun getHighlightsLiveData(): MutableLiveData<Pair<String, String>> {
        return highlightsLiveData
    }

    fun getDateLiveData(): MutableLiveData<String> {

        return dateLiveData
    }

    fun getScoreLiveData(): MutableLiveData<Int> {
        return scoreLiveData
    }

    fun getWordsLiveData(): MutableLiveData<List<ReviewWord>> {
        return wordsLiveData
    }

    fun getFamiliarityCountsLiveData(): MutableLiveData<Triple<Int, Int, Int>> {

        return familiarityCountsLiveData
    }

    fun getAverageScoresLiveData(): MutableLiveData<Triple<Int, Int, Int>> {
        return averageScoresLiveData
    }

    /**
     * Runs on Dispatchers.Default; any Throwable is logged by the catch at the end, which leaves
     * every LiveData not yet posted at its previous value.
     */
    fun loadReportByTs(source: String, ts: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                AppLogger.logInfo("loadReportInfosByTs：${source},ts:$ts")
                dateLiveData.postValue(LocalTimeUtil.getDateString(ts, "yyyy-MM-dd"))
                val userId = Flags.featureFlag.uid
                //1.获取有答题信息的单词列表
                val scoreRepo = getScoreRepo()
                val scoreRecords = scoreRepo.queryAll(userId)
                //2.挂榜单词列表
                val wordDao = getWordDao()
                val reviewDao = getReviewDao()
                // Review records with null or empty uwids are dropped, and a null result counts as
                // an empty list.
                val reviewCursor = reviewDao.queryAll(userId)?.filterNot {
                    it.uwids.isNullOrEmpty()
                } ?: emptyList<ReviewRecord>()
                //3.归档会话列表
                val historyRepo = getHistoryRepo().listRecordsByUid(userId)
                // The summary is posted before the null checks on the daily queries, so it still
                // updates when one of those checks ends the load and all later LiveData keep their
                // old values.
                summaryLiveData.postValue(
                    Triple(
                        scoreRecords.size,
                        historyRepo?.size ?: 0, reviewCursor.size
                    )
                )
                //当日测试列表
                val dailyWords = scoreRepo.queryCursor(ts, userId, source) ?: return@launch
                val uwids = dailyWords.map {
                    it.uwid
                }
                val uids = wordBookDaoLazy.queryByBooks("%${source}%").map {
                    it.uwid
                }
                // The LinkedHashSet removes ids present in both the word book and the daily list
                // while keeping book ids first, then daily ids in query order.
                val allUids = LinkedHashSet<String>()
                allUids.addAll(uids)
                allUids.addAll(uwids)
                val dictationList = scoreRepo.observeAll(
                    userId, allUids.toList(),
                    ts
                ) ?: return@launch
                //过滤重复单词
                val seenWords = mutableSetOf<Pair<String, Int>>()
                // Keeps the first record for each (uwid, familiarLevel) pair; for example two
                // level-3 records for the same uwid leave only the one that came first from
                // observeAll.
                val uniqueList = mutableListOf<DictationScbRecord>()

                for (record in dictationList) {
                    val key = Pair(record.uwid, record.familiarLevel)
                    if (seenWords.add(key)) {
                        uniqueList.add(record)
                    }
                }

                // A uwid is removed with all its records when none of them has familiarLevel 6; a
                // word with levels 2 and 6 keeps both, a word with only 2 and 3 is removed.
                val filteredList = uniqueList.toMutableList()

                // 创建需要移除的 uwid 列表
                val uwidToRemove = buildList {
                    // 按 uwid 分组
                    val uwidMap = filteredList.groupBy { it.uwid }

                    // 遍历所有 uwid
                    for (uwid in uwidMap.keys) {
                        // Records are always present for a key from groupBy, so the null fallback
                        // never applies.
                        val records = uwidMap[uwid]
                        // 检查是否存在 familiarLevel 为 6 的记录
                        val hasLevel6 = records?.any { it.familiarLevel == 6 } ?: false

                        // 如果没有 6 级就加入移除列表
                        if (!hasLevel6) {
                            add(uwid)
                        }
                    }
                }

                // 执行移除操作
                for (uwid in uwidToRemove) {
                    filteredList.removeAll { it.uwid == uwid }
                }

                // The overall average ignores level 1 and treats negative reviewTimes as not
                // counted: they add 0 to the numerator below and are left out of the divisor.
                val validList = filteredList.filterNot {
                    it.familiarLevel == 1
                }
                // 使用 sumOf 计算总和
                val originCount = validList.sumOf {
                    if (it.reviewTimes > 0) it.reviewTimes else 0
                }
                // For example reviewTimes 80, 100 and -1 give a numerator of 180 and a divisor of
                // 2, so the average is 90; with no counted records the divisor is forced to 1 and
                // the average is 0.
                val divisor = validList.filter {
                    it.familiarLevel != 1 && it.reviewTimes >= 0
                }.size.coerceAtLeast(1).toFloat()
                AppLogger.logInfo("计算平均分：分子$originCount,分母：$divisor")
                val averageScore = originCount.toFloat() / divisor
                // Levels 2, 3 and 4 form the first type average and levels 5 and 6 the second;
                // level 1 and any other level fall through the when and count in neither.
                val eqScoreLevel = arrayOf(2, 3, 4)
                val readLevel = arrayOf(5, 6)
                val wholeTypeMap =
                    filteredList.groupBy { it.familiarLevel }
                var readScoreSum = 0
                var readCount = 0
                var eqScoreSum = 0
                var eqScoreCount = 0
                // Each level group contributes only records with reviewTimes of 0 or more, so a
                // group of 70 and -1 adds 70 to the sum and 1 to the count.
                wholeTypeMap.forEach { (key, uniqueWords) ->
                    val unSubmit = uniqueWords.filter {
                        it.reviewTimes >= 0
                    }
                    when (key) {
                        in eqScoreLevel -> {
                            eqScoreSum += unSubmit.sumOf {
                                it.reviewTimes.coerceAtLeast(0)
                            }
                            eqScoreCount += unSubmit.size
                        }

                        in readLevel -> {
                            readScoreSum += unSubmit.sumOf {
                                it.reviewTimes.coerceAtLeast(0)
                            }
                            readCount += unSubmit.size
                        }
                    }
                }
                AppLogger.logInfo("答题平均分，分子：$eqScoreSum,分母：$eqScoreCount")
                val eqAverage = eqScoreSum.toFloat() / eqScoreCount.coerceAtLeast(1)
                val readAverage = readScoreSum.toFloat() / readCount.coerceAtLeast(1)
                AppLogger.logInfo("当前总平均分：$averageScore")
                //计算平均分
                averageScoresLiveData.postValue(
                    Triple(
                        averageScore.roundToInt(), eqAverage.roundToInt(), readAverage.roundToInt()
                    )
                )
                // Branches are checked in order, so 100 stays 100, 90–99 draws from 90 until 100,
                // 80–89 from 80 until 90 and so on; anything below 60 or above 100 draws from 30
                // until 60. An average of 87.6 rounds to 88 and yields a random value from 80 to
                // 89.
                val score = when (averageScore.roundToInt()) {
                    100 -> 100
                    in 90..100 -> random.nextInt(90, 100)
                    in 80..90 -> random.nextInt(80, 90)
                    in 70..80 -> random.nextInt(70, 80)
                    in 60..70 -> random.nextInt(60, 70)
                    else -> random.nextInt(30, 60)
                }

                scoreLiveData.postValue(score)
                //表面单词可能重复，去重
                val uniqueWordDictations = filteredList.distinctBy {
                    it.uwid
                }.also {
                    AppLogger.logInfo("当前筛选之后的单词数量：${it.size}")
                }
                // Fills wordTextMap for the distinct uwids that survived the level-6 filter, which
                // later lets kind lists and familiarity logs show text instead of ids.
                uniqueWordDictations.forEach {
                    wordTextMap[it.uwid] = it.word
                }
                // The word count is the number of distinct uwids left after filtering, and it is
                // the total from which mastered words are subtracted.
                val wordsCount = uniqueWordDictations.size
                val recordList = getFamiliarityDao().queryByUwids(
                    userId,
                    uniqueWordDictations.map {
                        it.uwid
                    }
                )
                AppLogger.logInfo("当前熟悉度：${recordList?.joinToString {
                    "${it.uwid}----${it.kind}###"
                }}")
                // A familiarity record with kind 5 or higher counts as mastered; a null or empty
                // result leaves every word counted as not mastered.
                var masteryCount = 0
                if (recordList?.isNotEmpty() == true) {
                    masteryCount = recordList.count { it.kind >= 5 }
                }
                val notRegisteredCount = wordsCount - masteryCount

                familiarityCountsLiveData.postValue(
                    Triple(
                        wordsCount, masteryCount, notRegisteredCount
                    )
                )
                // Type counts and wordSparseArray are updated only when the query returns a list,
                // so a null result keeps the previous counts posted.
                if (recordList != null) {

                    val kindMap = recordList.groupBy { it.kind }
                    // Kinds are expected in 1..5; a kind outside that range makes the index below
                    // invalid and the resulting exception ends the load through the outer catch.
                    val kindCounts = mutableListOf(0, 0, 0, 0, 0)
                    for (i in kindMap.keys) {
                        kindCounts[i - 1] = kindMap[i]?.size ?: 0
                        //每个熟悉度对应的单词列表
                        val strings = kindMap[i]?.map {
                            // A uwid missing from wordTextMap yields an empty string, so the list
                            // length always matches the count for that kind.
                            wordTextMap[it.uwid] ?: ""
                        } ?: emptyList()
                        wordSparseArray.put(i, strings)
                    }

                    _typeCountsLiveData.postValue(kindCounts)
                }

                // 1) 按单词去重（不同题型只保留一条做题信息）
                val answerCountsList = filteredList.distinctBy { it.uwid }
                // 2) 分组：题型 -> 单词列表
                val typeGroupedWords = filteredList
                    .groupBy { it.familiarLevel }
                    .mapValues { (_, records) ->
                        records
                            .sortedByDescending { it.serverTime }           // ① 先按时间排序
                            .distinctBy { it.uwid }            // ② 再去重（只保留最新的记录）
                            .filterNot { it.reviewTimes < 0 }
                    }

                // 默认所有分数为0
                val typeScores = mutableListOf(0, 0, 0, 0, 0, 0)
                // Each level group has first been sorted newest first by serverTime, cut to one
                // record per uwid and stripped of negative reviewTimes, so a word answered twice
                // at one level counts only by its latest answer.
                typeGroupedWords.forEach {
                    val kind = it.key
                    val scoreSum = it.value.sumOf { record -> record.reviewTimes.coerceAtLeast(0) }
                    // For example latest answers of 90 and 75 at level 5 give 165 / 2 = 82.5,
                    // which rounds to 83 and goes to slot 1.
                    val score = (scoreSum.toFloat() / it.value.size.coerceAtLeast(1)).roundToInt()
                    AppLogger.logInfo("题型：$kind,平均分：$score")
                    // Level 2 goes to slot 0, 5 to 1, 6 to 2, 3 to 4 and 4 to 5; slot 3 is filled
                    // by the written average below and level 1 is never placed.
                    when (kind) {
                        2 -> {
                            typeScores[0] = score
                        }

                        3 -> {
                            typeScores[4] = score
                        }

                        4 -> {
                            typeScores[5] = score
                        }

                        5 -> {
                            typeScores[1] = score
                        }

                        6 -> {
                            typeScores[2] = score
                        }
                    }
                }


                // 4) 书写平均分
                val resultCorrectOfTable = answerCountsList.map {
                    wordDao.findRecord(ts, userId, it.uwid)
                }.filterNotNull().sumOf { it.result.toIntOrNull()?.coerceAtLeast(0) ?: 0 }
                // The sum covers only words with a written record whose result parses to an int,
                // with negatives made 0, but the divisor counts every distinct word; results 80
                // and an unparsable value plus one missing record give 80 / 3, which rounds to 27.
                val writtenAvg =
                    (resultCorrectOfTable.toFloat() / answerCountsList.size.coerceAtLeast(1)).roundToInt()
                typeScores[3] = writtenAvg

                _typeScoresLiveData.postValue(typeScores)
                // Records are grouped by word text, so two uwids with the same text become one
                // report row.
                val map = LinkedHashMap<String, MutableList<DictationScbRecord>>()
                for (d in filteredList) {
                    //释义一致，只选一个
                    map.getOrPut(d.word) { ArrayList() }.add(d)
                }

                val highUids = mutableListOf<String>()
                val fullUids = mutableListOf<String>()
                val dataSource = mutableListOf<ReviewWord>()
                // The loop key is the word text, so fullUids and highUids collect word texts, not
                // ids.
                for (uwId in map.keys) {
                    val list = map[uwId]
                    // Only the first record's uwid is used for the written lookup, so other uwids
                    // sharing this text do not affect the written score.
                    val firstWord = list?.firstNotNullOf { it.uwid } ?: ""
                    val item = wordDao.findRecord(ts, userId, firstWord)
                    val word = ReviewWord(uwId)
                    // A missing record or an unparsable result both give -1 for written.
                    word.setWritten((item?.result ?: "-1").toIntOrNull() ?: -1)
                    // When several records share a level, the later one in the list overwrites the
                    // earlier value for that type.
                    list?.forEach {
                        when (it.familiarLevel) {
                            2 -> word.setListen(it.reviewTimes)
                            3 -> word.setTranslate(it.reviewTimes)
                            4 -> word.setUsages(it.reviewTimes)
                            5 -> word.setSpoken(it.reviewTimes)
                            6 -> word.setReading(it.reviewTimes)
                        }
                    }
                    dataSource.add(word)

                    // A word is full only when every record is exactly 100 and high when every
                    // record is at least 90 without all being 100; one record at 89 keeps it out
                    // of both lists.
                    if (list != null && list.all { it.reviewTimes == 100 }) {
                        fullUids.add(uwId)
                    } else if (list != null && list.all { it.reviewTimes >= 90 }) {
                        highUids.add(uwId)
                    }
                }
                // Sorting is case-insensitive, so "apple" comes before "Banana".
                if (dataSource.size > 1) {
                    dataSource.sortWith { o1, o2 -> o1.word.lowercase().compareTo(o2.word.lowercase()) }
                }
                wordsLiveData.postValue(dataSource)
                // Words are separated by two tab characters, and an empty list is replaced by a
                // fixed message.
                val fullWords = fullUids.joinToString("\t\t")
                val finalFullWords = fullWords.ifEmpty {
                    "本次没有满分单词"
                }
                val highWords = highUids.joinToString("\t\t")
                val finalHighWords = highWords.ifEmpty {
                    "本次没有高分单词"
                }

                highlightsLiveData.postValue(
                    Pair(
                        finalFullWords,
                        finalHighWords
                    )
                )
            } catch (t: Throwable) {
                // Any failure in the steps above stops the remaining posts; only the logger sees
                // the error.
                AppLogger.logException(t)
            }
        }
    }

    /**
     * The callback runs on the main thread and only when the file exists or the download reports
     * success; otherwise it is not called at all.
     */
    fun downloadReportImage(downloadCallback: (Bitmap) -> Unit) {
        val avatarUrl = getImageBaseUrl()
        if (!avatarUrl.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // The cache file name is the MD5 of the user id plus .png in the app files
                    // directory, so each user id maps to one cached image that is reused on later
                    // calls.
                    val file =
                        FileUtils2.FileHelpers.getFilesDirPath(AppEnv.getResourceCache().getContext()) + AppStringApi.getMD5String(
                            getUserId() ?: ""
                        ) + ".png"
                    // An existing file skips the download, so a changed remote image is not
                    // fetched again while the cached file remains.
                    val exist = if (!FileUtils2.FileHelpers.fileExists(file)) {
                        ApiRequester.downloadFile(AppEnv.getResourceCache().getContext(), getImageBaseUrl() ?: "", file)
                    } else {
                        true
                    }
                    if (exist) {
                        // The bitmap is passed on even if decoding fails, so the callback can
                        // receive a null from decodeFile.
                        val bitmap = BitmapFactory.decodeFile(file)

                        withContext(Dispatchers.Main) {
                            downloadCallback(bitmap)
                        }
                    }

                } catch (t: Throwable) {
                }

            }


        }
    }

    /**
     * This DAO supplies the study records that loadReports groups; the repository below decides
     * which groups become reports.
     */
    private val dao: StudyRecordDao by lazy {
        DatabaseHolder.DaoAccessor.getStudyRecordDao()
    }

    private val repository : ReviewRepository by lazy {
        DatabaseHolder.DaoAccessor.getReviewRepository()
    }

    /**
     * Posted from loadReports on a background thread and exposed through getReports.
     */
    private val reports: MutableLiveData<List<StudyReportInfo>> = MutableLiveData()

    /**
     * The title falls back from booktitle to name to title and finally to the book id when the
     * book is not found or all three are null.
     */
    private fun buildReport(bookid: String, createTime: Long, serverTime: Long): StudyReportInfo {
        val bookEntry = BookIndexCache.BookIndexLoader.findBook(bookid)
        AppLogger.i(TAG, "生成了一个报告：$bookid" + "_$createTime,ts=${serverTime}")
        return StudyReportInfo(bookid, createTime, serverTime).apply {
            // daysCount starts at 0 and is set by loadReports once every report is built.
            daysCount = 0
            var title: String = bookid
            title = if (bookEntry?.booktitle == null) {
                if (bookEntry?.name == null) {
                    bookEntry?.title ?: title
                } else {
                    bookEntry.name ?: title
                }
            } else {
                bookEntry.booktitle ?: title
            }
            bookTitle = title
        }
    }

    /**
     * Runs on Dispatchers.Default and posts the list once; a null query result posts an empty
     * list.
     */
    fun loadReports(){
        val  lc = this
        viewModelScope.launch(Dispatchers.Default) {
            val userId = Flags.featureFlag.uid
            // Records at familiarLevel 0 or below are discarded before any grouping.
            var records = lc.dao.queryAll(userId)?.filter {
                it.familiarLevel > 0
            }?.toMutableList()
            val cur : MutableList<Pair<String,Long>> = mutableListOf()

            // Word groups that never reached level 6 are left out of the reports
            records?.groupBy {
                Pair(it.uwid,it.createTime)
            }?.forEach{
                if (it.value.any {item->
                        item.familiarLevel == 6
                    }.not()){
                    cur.add(it.key)
                }
            }

            // Removes every record of each (uwid, createTime) group collected above, so the
            // grouping below sees only groups that include level 6.
            cur.forEach{item->
                records?.removeAll { it.uwid == item.first &&  it.createTime == item.second }
            }

            val target : MutableList<StudyReportInfo> = mutableListOf()
            // Each report is one (createTime, source) group, and the source value is passed to
            // buildReport as the book id.
            records?.groupBy {
                Pair(it.createTime, it.source)
            }?.forEach { (pair, u) ->
                val createTime = pair.first
                val bookId = pair.second
                // The report time is the latest serverTime of any record in the group.
                val serverTime = u.maxOf {
                    it.serverTime
                }
                // A group becomes a report only when the repository returns at least one record
                // for its distinct uwids; a null or empty result skips it.
                val hasUnknown = repository.queryByUwids(userId,
                    u.distinctBy { it.uwid }.map { it.uwid })
                if (!hasUnknown.isNullOrEmpty()){
                    target.add(buildReport(bookId,createTime,serverTime))
                }

            }

            // Sorted by zeroTime newest first.
            if (target.size > 1){
                target.sortWith { o1, o2 -> -o1.zeroTime.compareTo(o2.zeroTime) }
            }

            // The earliest zeroTime among all reports is the base for day numbering; with no
            // reports it is null and nothing is numbered.
            val minTest = target.minOfOrNull {
                it.zeroTime
            }

            // Each report's day number is its day difference from the earliest report plus one.
            target.forEach {
                it.daysCount = LocalTimeUtil.differentDaysByMillisecond(it.zeroTime,minTest?:0) + 1
            }

            lc.reports.postValue(target)
        }
    }

    fun getReports(): MutableLiveData<List<StudyReportInfo>> = reports

    companion object {
        /**
         * Accepts URLs ending in .png or .webp, strips the localhost prefix and uses the last path
         * segment without its extension as a resource name; other URLs and any exception give
         * null, which is logged.
         */
        fun loadLocalImageStream(context: Context, url: String?): ByteArrayInputStream? {
            AppLogger.logInfo("${BaseViewModel.TAG}-->url: $url")
            var inputStream: ByteArrayInputStream? = null
            if (!url.isNullOrEmpty()) {
                try {
                    val nUrl = url.replace("https://localhost/", "")
                    val matches = nUrl.endsWith(".png") || nUrl.endsWith(".webp")
                    if (matches) {
                        // For a URL like the ones in createRadarOptions the file name
                        // ic_report_t.png becomes the resource name ic_report_t.
                        val fileName = nUrl.substring(nUrl.lastIndexOf("/") + 1)
                        val resName = fileName.replace(".png", "").replace(".webp", "")
                        val drawable = AppCompatResources.getDrawable(
                            context,
                            AppEnv.getResourceCache().getResourceId(resName)
                        )
                        val bitmap = drawable?.toBitmap()
                        val bytes = bitmap?.let {
                            AppEnv.getResourceCache().bitmapToPngBytes(it)
                        }
                        // The drawable is rendered to a bitmap and re-encoded as PNG bytes, so
                        // .webp names also return PNG data.
                        inputStream = ByteArrayInputStream(bytes)
                    }

                } catch (e: Exception) {
                }
                if (inputStream == null) {
                    AppLogger.logTaggedInfo(BaseViewModel.TAG, "empty data url: $url")
                }

            }
            return inputStream
        }

        /**
         * Wraps each string in single quotes and separates them with commas, leaving a trailing
         * comma, for example ['a','b',]; the values are inserted without escaping.
         */
        private fun toJsArray(arr: Array<String>): String {
            val sb = StringBuilder()
            for (s in arr) sb.append("'").append(s).append("',")
            return "[$sb]"
        }

        /**
         * Expects six scores in the same slot order as _typeScoresLiveData, because the label,
         * image and score arrays below are indexed by the same axis position.
         */
        fun createRadarOptions(averageScores: MutableList<Int>): AAOptions {
            val element = AASeriesElement().color("#FF8B3499")
            val docLabels = arrayOf("听", "说", "读", "写", "译", "用")
            // These URLs use the localhost form that loadLocalImageStream resolves to bundled
            // drawables, in the same order as the labels.
            val urlList = arrayOf(
                "https://localhost/ic_report_t.png",
                "https://localhost/ic_report_s.png",
                "https://localhost/ic_report_du.png",
                "https://localhost/ic_report_x.png",
                "https://localhost/ic_report_yi.png",
                "https://localhost/ic_report_yong.png"
            )
            val labelsJs = toJsArray(docLabels)
            val imageJs = toJsArray(urlList)
            // Scores are turned into strings so they can be embedded as a JavaScript array literal
            // in the label formatter.
            val dataLabel = averageScores.map {
                it.toString()
            }.toTypedArray()
            val scoreJs = toJsArray(dataLabel)
            val categoryFormatter = String.format(
                "function () {\n        return %s[this.value];\n    }",
                labelsJs
            )
            // The label formatter uses this.pos to pick the icon, label and score for each axis,
            // so all three arrays must have one entry per score.
            val formatterStr = """function () {
let imageFlag = $imageJs[this.pos];
let imageName = $labelsJs[this.pos];
let score = $scoreJs[this.pos];
let imageLink = "<span style=\"display:inline-block;\"><span style=\"display:flex;align-items: center;\"><img src= "+imageFlag+" style=\"width: 20px; height: 20px;margin-right:6px;\"><b style=\"font-size:15px;\">"+imageName+"</b></span><span style=\"display:block; text-align: center;font-size:14px;color:#FF8846\">"+score+"分</span></span>";
return imageLink;}"""
            // The y axis runs from 0 to 120, so a score of 100 stays inside the outer ring instead
            // of touching the edge.
            val aaChartModel: AAChartModel = AAChartModel()
                .chartType(AAChartType.Area)
                .markerRadius(0)
                .yAxisMax(120)
                .yAxisLabelsEnabled(false)
                .tooltipEnabled(false)
                .margin(arrayOf(30, 30, 30, 30, 30, 30))
                .yAxisMin(0)
                .xAxisGridLineWidth(1)
                .yAxisGridLineWidth(0)
                .polar(true)
                .series(
                    arrayOf(
                        element
                            .name("")
                            .showInLegend(false)
                            .data(
                                averageScores.toTypedArray()
                            ).lineWidth(
                                1
                            )
                    )
                )
            // The model is converted to options so the axis settings below, which the model
            // builder does not expose, can be changed.
            val aaOptions = aaChartModel.aa_toAAOptions()
            aaOptions.xAxis?.apply {
                gridLineColor("#3DFF7123")
                gridLineWidth(0)
                lineWidth(0)
                // useHTML must be on for the formatter's span and img markup to render as HTML
                // rather than text.
                labels?.apply {
                    useHTML(true)
                    formatter(formatterStr)
                }
            }

            // A tick every 20 with polygon interpolation draws the grid as six concentric hexagons
            // matching the plot bands below.
            aaOptions.yAxis?.apply {
                tickInterval(20)
                gridLineDashStyle("Dash")
                gridLineInterpolation("polygon")
                labels?.style(AAStyle.style("#FFFFE3D5"))
            }
            // Six bands of 20 each cover 0 to 120, shading the chart from darker near the centre
            // to white at the edge.
            aaOptions.yAxis?.plotBands(
                arrayOf(
                    AAPlotBandsElement()
                        .from(0)
                        .to(20)
                        .color("#FFC8B0"),
                    AAPlotBandsElement()
                        .from(20)
                        .to(40)
                        .color("#FFD3BF"),
                    AAPlotBandsElement()
                        .from(40)
                        .to(60)
                        .color("#FFDFD2"),
                    AAPlotBandsElement()
                        .from(60)
                        .to(80)
                        .color("#FFE9E0"),
                    AAPlotBandsElement()
                        .from(80)
                        .to(100)
                        .color("#FFF4EF"),
                    AAPlotBandsElement()
                        .from(100)
                        .to(120)
                        .color("#FFFFFF")
                )
            )
            return aaOptions
        }

        /**
         * Expects the five familiarity counts from _typeCountsLiveData; each count becomes both a
         * bar height and its own category label with a word suffix.
         */
        fun createColumnOptions(
            scores: List<Int>,
        ): AAOptions {
            // colorByPoint with five theme colours gives each bar its own colour in order, and
            // legendEnabled is set twice, the later false being the one applied.
            val model = AAChartModel()
                .chartType(AAChartType.Column)
                .stacking(AAChartStackingType.False)
                .legendEnabled(true)
                .yAxisVisible(false)
                .xAxisVisible(true)
                .legendEnabled(false)
                .xAxisLabelsEnabled(true)
                .touchEventEnabled(true)
                .markerSymbol(AAChartSymbolType.Circle)
                .colorsTheme(arrayOf("#F65B6F", "#F87E5F", "#F8DD8F", "#ABD4A1", "#86A7F7"))
                .categories(
                    scores.map {
                        "${it}词"
                    }.toTypedArray()
                )
                .series(arrayOf(
                    AASeriesElement()
                        .name("")
                        .borderRadiusTopLeft(10)
                        .borderRadiusTopRight(10)
                        .data(
                            scores.toTypedArray()
                        ).colorByPoint(true)
                ))
            val aaOptions = model.aa_toAAOptions()



            // The formatter adds a line only for points with a negative y value, so for
            // non-negative counts it shows just the category.
            aaOptions.tooltip =
                AATooltip()
                    .useHTML(true).formatter(
                        """function () {
    let wholeContentStr = this.points[0].x + '<br/>';
    let length = this.points.length;
    for (let i = 0; i < length; i++) {
        let thisPoint = this.points[i];
        let yValue = thisPoint.y;
        if (yValue < 0) {
            let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
            wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '<br/>';
        }
    }
    return wholeContentStr;
}"""
                    )

            // On load, every tooltip refresh hides the tooltip again, so hovering or touching a
            // bar shows no tooltip.
            aaOptions.chart?.events(
                AAChartEvents().load(
                    """
            function() {
                const chart = this;
                Highcharts.addEvent(
                    chart.tooltip,
                    'refresh',
                    function () {
                        chart.tooltip.hide(1);
                });
            }"""
                )
            )
            return aaOptions
        }

    }
}
