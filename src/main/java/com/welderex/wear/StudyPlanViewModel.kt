/*
 * Holds the book and review plan for the plan screen. loadBook runs on Dispatchers.Default: it
 * reads the stored plan for the current uid, uses a default plan when the stored one is for
 * another book, and posts the book if it is found. saveStudyPlan saves a plan for the loaded book.
 * It posts true while the sync call runs and false afterwards, then calls endCallback on the same
 * background thread. clampWordCount limits a requested count.
 */
package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.pojo.StudyBookEntity

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StudyPlanViewModel : BaseViewModel() {
    private val planDao: RecordStore by lazy { DatabaseHolder.DaoAccessor.getRecordStore() }
    private val vkDao: Any by lazy { DatabaseHolder.DaoAccessor.getVkDao() }

    private var currentBook: StudyBookEntity? = null
    var currentPlan: ReviewPlan? = null

    val bookLiveData = MutableLiveData<StudyBookEntity?>()

    val planLiveData = MutableLiveData<Boolean>()

    /** Whether the plan screen shows its dictation card; read by the review plan edit binding. */
    val dictationVisible = MutableLiveData<Boolean>()

    /**
     * 保存复习计划
     */
    fun saveStudyPlan(
        planOffset: Int,
        planType: Int,
        count: Int,
        endCallback: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // The book id comes from the last book that loadBook found, so loadBook must succeed
            // first.
            val plan =
                ReviewPlan(
                    currentBook?.bookId.toString(),
                    count,
                    planType,
                    planOffset,
                    1
                )
            planDao?.saveAll(plan)
            AppLogger.logTaggedInfo(TAG, "保存复习计划：$plan")

            planLiveData.postValue(true)
            ApiRequester.syncAfterAuth()
            planLiveData.postValue(false)
            endCallback()
        }
    }

    fun loadBook(bookId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            currentPlan = planDao.queryEntity(Flags.featureFlag.uid)
            if (currentPlan?.bookId != bookId) {
                // This default plan is kept in memory only; nothing here saves it.
                currentPlan = ReviewPlan(bookId, 20, 501, 0, 1)
            }
            var book = BookIndexCache.BookIndexLoader.findBook(bookId)
            if (book != null) {
                currentBook = book
                bookLiveData.postValue(currentBook)
            }
        }
    }

    fun clampWordCount(
        count: Int,
        tooManyCallback: () -> Unit,
        alertCallback: () -> Unit
    ): Int {
        var count = count
        // The limit is min(wordCount, 500). With 300 words, 350 calls alertCallback and returns
        // 300. With 800 words, 600 calls tooManyCallback and returns 500. Counts within the limit
        // come back unchanged.
        if (count > min(currentBook?.wordCount ?: 0, 500)) {
            if ((currentBook?.wordCount ?: 0) < 500) {
                alertCallback.invoke()
                count = currentBook?.wordCount ?: 0

            } else {
                tooManyCallback.invoke()
                count = 500
            }
        }
        return count
    }
}
