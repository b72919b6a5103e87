package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.pojo.StudyReportInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StudyReportViewModel : BaseViewModel() {

    private val dao: StudyRecordDao by lazy {
        DatabaseHolder.studyRecordDao()
    }

    private val repository : ReviewRepository by lazy {
        DatabaseHolder.reviewRepository()
    }

    private val reports: MutableLiveData<List<StudyReportInfo>> = MutableLiveData()

    private fun buildReport(bookid: String, createTime: Long, serverTime: Long): StudyReportInfo {
        val bookEntry = BookIndexLoader.findBook(bookid)
        AppLogger.i(TAG, "生成了一个报告：$bookid" + "_$createTime,ts=${serverTime}")
        return StudyReportInfo(bookid, createTime, serverTime).apply {
            daysCount = 0
            var title: String = bookid
            // Title falls back in order: booktitle, then name, then title, then the bookid itself
            // when no entry is found.
            title = if (bookEntry?.booktitle == null) {
                if (bookEntry?.name == null) {
                    bookEntry?.title ?: title
                } else {
                    bookEntry.name
                }
            } else {
                bookEntry.booktitle
            }
            bookTitle = title
        }
    }

    fun loadReports(){
        val  lc = this
        viewModelScope.launch(Dispatchers.Default) {
            val userId = Flags.featureFlag
            // Only records with familiarLevel above 0 count. If the query returns null, records
            // stays null and an empty list is posted.
            var records = lc.dao.queryRecords(userId)?.filter {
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

            // Removal runs after grouping has finished, so no group is skipped while the list
            // shrinks.
            cur.forEach{item->
                records?.removeAll { it.uwid == item.first &&  it.createTime == item.second }
            }

            val target : MutableList<StudyReportInfo> = mutableListOf()
            records?.groupBy {
                Pair(it.createTime, it.source)
            }?.forEach { (pair, u) ->
                val createTime = pair.first
                // One report per createTime and source pair, and the source is used as the book
                // id.
                val bookId = pair.second
                val serverTime = u.maxOf {
                    it.serverTime
                }
                // A group yields a report only if the repository returns something for its
                // distinct uwids.
                val hasUnknown = repository.queryByUwids(userId,
                    u.distinctBy { it.uwid }.map { it.uwid })
                if (!hasUnknown.isNullOrEmpty()){
                    target.add(buildReport(bookId,createTime,serverTime))
                }

            }

            if (target.size > 1){
                // Newest first: the comparison is negated to sort by zeroTime descending.
                target.sortWith { o1, o2 -> -o1.zeroTime.compareTo(o2.zeroTime) }
            }

            val minTest = target.minOfOrNull {
                it.zeroTime
            }

            target.forEach {
                // The earliest report gets 1. If the call yields 2 days for another report, its
                // daysCount is 3. minTest is null only when target is empty, and then this loop
                // has nothing to do.
                it.daysCount = LocalTimeUtil.differentDaysByMillisecond(it.zeroTime,minTest?:0) + 1
            }

            // postValue because this runs off the main thread.
            lc.reports.postValue(target)
        }
    }

    fun getReports(): MutableLiveData<List<StudyReportInfo>> = reports
}
