/*
 * Exposes a study screen's state as LiveData, filled by coroutines on the IO dispatcher from local
 * DAOs, a review repository and network calls through ApiRequester. authAndSync drives the startup
 * path: it authenticates the device with retries and then calls syncAndReport, which posts the
 * time of the finished sync. loadReviewPlan fills studyBook with counts for the last reviewed book
 * before posting the plan. loadStudyReports rebuilds report cards from study records. The
 * needReloadUId preference ties authAndSync and syncAndReport together, because syncing is skipped
 * until authentication resets it to "0".
 */
package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.pojo.DictationResultInfo
import com.welderex.wear.pojo.StudyBookEntity
import com.welderex.wear.pojo.StudyReportInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StudyViewModel : BaseViewModel() {

    // 延迟初始化DAO和Repository
    private val bookDaoLazy = lazy { DatabaseHolder.DaoAccessor.getRecordStore() }
    private val studyRecordDaoLazy = lazy { DatabaseHolder.DaoAccessor.getStudyRecordDao() }
    private val localRecordDaoLazy = lazy { DatabaseHolder.DaoAccessor.getLocalRecordDao() }
    private val reviewRepositoryLazy = lazy { DatabaseHolder.DaoAccessor.getReviewRepository() }
    private val clearProgressDaoLazy = lazy { DatabaseHolder.instance.db }
    private val sentenceDaoLazy = lazy { DatabaseHolder.DaoAccessor.getBookSupportDao() }

    private val bookDao by bookDaoLazy
    private val studyRecordDao by studyRecordDaoLazy
    private val localRecordDao by localRecordDaoLazy
    private val reviewRepository by reviewRepositoryLazy
    private val bookSupportDao by sentenceDaoLazy

    var studyBook: StudyBookEntity? = null

    val studyReports = MutableLiveData<List<StudyReportInfo>>()

    val dictationResults = MutableLiveData<List<DictationResultInfo>>()

    val reviewPlanLiveData = MutableLiveData<ReviewPlan>()

    // 最近一次同步完成的时间
    val syncTimeLiveData = MutableLiveData<String?>(null)

    // 值为"1"时鉴权前先清空数据，且不进行同步
    var needReloadUId by PreferenceDelegate("200002", "0")

    var retryCount = 0

    val loadingLiveData = MutableLiveData(true)

    // 监听听写结果
    fun observeDictationResults() {
        viewModelScope.launch(Dispatchers.IO) {
            val uid = Flags.featureFlag.uid
            // collect suspends for as long as the flow emits, so each call starts one more
            // collector that lasts until viewModelScope is cancelled. Only the entries whose
            // isValid is false are posted.
            localRecordDao.observeAll(uid).collect { results ->
                AppLogger.logTaggedWarning(BaseViewModel.TAG, "dictationResults更新：${results.size}")
                dictationResults.postValue(
                    results
                        .filterNot { it.isValid }
                        .map { DictationResultInfo.createByDictationRaw(it) })
            }
        }
    }

    // 同步学习记录
    fun syncAndReport() {
        // While the reload flag is "1", nothing is synced; authAndSync sets it to "0" before it
        // calls this method.
        if (needReloadUId == "1") return
        viewModelScope.launch(Dispatchers.IO) {
            val t1 = System.currentTimeMillis()
            ApiRequester.syncAfterAuth()
            val t2 = System.currentTimeMillis()
            AppLogger.logVerbose("同步耗时：${t2 - t1}")
            syncTimeLiveData.postValue(LocalTimeUtil.ts)
        }
    }

    // 加载复习情况
    fun loadReviewPlan() {
        viewModelScope.launch(Dispatchers.IO) {
            // runCatching swallows any failure, and nothing is posted when there is no last
            // review, so observers keep their previous value.
            runCatching {
                val uid = Flags.featureFlag.uid
                // 最后一次复习的书籍
                val lastReview: ReviewPlan? = bookDao?.queryEntity(uid)
                lastReview?.let {
                    val bookId = it.bookId
                    studyBook = BookIndexCache.findBookEntity(bookId)
                    // 这本书下所有学习过的记录
                    val bookRecords: List<StudyRecord>? =
                        studyRecordDao.queryByUidAndBook(uid, bookId)
                    val idsByBookId: List<String> = bookSupportDao
                        .queryByBooks("%$bookId%")
                        .map { it.uwid }
                    val idsByRecord: List<String> = bookRecords
                        ?.distinctBy { it.uwid }
                        ?.map { it.uwid }
                        ?: emptyList()
                    // The linked set removes duplicate ids while keeping order: ids from the
                    // book's support rows come first, then ids found only in study records.
                    val allQuestionIds = linkedSetOf<String>().also {
                        it.addAll(idsByBookId)
                        it.addAll(idsByRecord)
                    }.toList()
                    // 这本书熟悉的问答记录
                    val familiarReviews: List<StudyReport>? =
                        reviewRepository.queryFamiliar(uid, allQuestionIds)
                    // 这本书累积学习问答数量
                    studyBook?.learningCount = familiarReviews?.size ?: 0
                    // 这本书累积掌握问答数量（kind为5）
                    studyBook?.masterdCount =
                        familiarReviews?.count { it.kind == 5 } ?: 0
                    // 这本书今日预计问答数量（kind为1到4）
                    studyBook?.todayReviewCount = familiarReviews?.count {
                        it.kind in 1..4
                    } ?: 0
                    reviewPlanLiveData.postValue(it)
                }
            }
        }
    }

    // 加载学习报告
    fun loadStudyReports() {
        viewModelScope.launch(Dispatchers.IO) {
            val uid = Flags.featureFlag.uid
            var allRecordsFull: MutableList<StudyRecord>? =
                studyRecordDao.queryAll(uid)?.filter { it.familiarLevel > 0 }?.toMutableList()

            AppLogger.logVerbose("getStudyReportsAll:${allRecordsFull?.size}")

            // 同一uwid和创建时间的分组中没有familiarLevel为6的记录，视为无用数据并去掉
            val unusedRecords: MutableList<Pair<String, Long>> = mutableListOf()
            // For example, records for (w1, t) with levels [2, 6] are kept, while records for (w2,
            // t) with levels [3, 4] are all removed in the next loop.
            allRecordsFull?.groupBy { it.uwid to it.createTime }?.forEach { e ->
                if (e.value.none { it.familiarLevel == 6 }) {
                    unusedRecords.add(e.key)
                }
            }

            unusedRecords.forEach {
                allRecordsFull?.removeAll { r -> r.uwid == it.first && r.createTime == it.second }
            }

            // 重新分组
            val reportGroups =
                mutableListOf<StudyReportInfo>() // 报告列表
            val allRecordsDistinctByTime =
                allRecordsFull?.groupBy { it.createTime to it.source }
            allRecordsDistinctByTime?.forEach { (k, v) ->
                val createTime = k.first
                val source = k.second
                var maxServerTime = v.maxOf { it.serverTime } // 同一分组下最大的服务端时间
                // 查询当前关联的记录 是否存在于复习计划中
                val relevantIds: List<String> =
                    v.distinctBy { it.uwid }.map { it.uwid } // v中uwid不重复的
                // 复习计划中没有相关记录时不生成报告
                val reviewPlans = reviewRepository.queryFamiliar(uid, relevantIds)
                if (reviewPlans.isNullOrEmpty()) {
                    return@forEach
                }
                reportGroups.add(
                    buildReportInfo(
                        source,
                        createTime,
                        maxServerTime ?: createTime
                    )
                )
            }
            if (reportGroups.size > 1) {
                // 降序 越大的0时间则在越前面
                reportGroups.sortWith { t1, t2 -> t2.zeroTime.compareTo(t1.zeroTime) }
            }

            // 最早一天
            val minZeroTime = reportGroups.minOfOrNull { it.zeroTime }

            // 天数从最早一天起算
            reportGroups.forEach {
                it.setDaysCount(
                    LocalTimeUtil
                        .differentDaysByMillisecond(it.zeroTime, minZeroTime ?: 0L) + 1
                )
            }

            studyReports.postValue(reportGroups.take(3))
        }
    }

    /**
     * The first argument receives the group's source. It serves both as the key for the book
     * lookup and as the last fallback title.
     */
    private fun buildReportInfo(
        uid: String,
        time: Long,
        reportTime: Long
    ): StudyReportInfo {
        val book = BookIndexCache.findBookEntity(uid)
        AppLogger.logInfo("生成了一个报告：${uid}_${time},ts=${reportTime}")
        val report =
            StudyReportInfo(
                uid,
                time,
                reportTime
            )
        // Day numbers start at 0 here; loadStudyReports sets the real value after sorting.
        report.setDaysCount(0)
        // The title falls back in order: booktitle, then name, then title, then the source string
        // itself.
        report.setBookTitle(book?.booktitle ?: book?.name ?: book?.title ?: uid)
        return report
    }

    // 设备鉴权并同步，失败时重试
    fun authAndSync(sn: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The flag stays "1" until authentication succeeds, so every retry clears all tables
            // again.
            if (needReloadUId == "1") {
                runCatching { DatabaseHolder.instance.db.clearAllTables() }
            }
            // 超过三次后放弃
            if (retryCount > 3) {
                return@launch
            }
            retryCount++
            val result = ApiRequester.deviceAuth(sn)
            // 1=鉴权成功
            if (retryCount >= 2) {
                // The first attempt posts nothing. From the second attempt on, loading becomes
                // true on success and false on failure.
                loadingLiveData.postValue(result == 1)
            }
            if (result != 1) {
                // A failed retry launches a fresh coroutine through a recursive call. That
                // coroutine shares retryCount with the current one.
                authAndSync(sn)
                return@launch
            }
            needReloadUId = "0"
            syncAndReport()
        }
    }

}
