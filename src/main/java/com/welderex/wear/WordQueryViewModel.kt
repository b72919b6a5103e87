/*
 * Loads all review records for the current user and fills each record's lessonId with a matching
 * word, publishing the list to results.
 */
package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WordQueryViewModel : BaseViewModel() {
    private val wordDaoLazy = lazy { DatabaseHolder.DaoAccessor.getReviewRepository() }
    private val wordCacheLazy = lazy { DatabaseHolder.DaoAccessor.getStudyRecordDao() }

    val wordDao: ReviewRepository
        get() = wordDaoLazy.value


    val wordCache: StudyRecordDao
        get() = wordCacheLazy.value

    private val resultLiveData = MutableLiveData<Iterable<StudyReport>>()

    val results: MutableLiveData<Iterable<StudyReport>>
        get() = resultLiveData

    fun searchWords() {
        viewModelScope.launch(Dispatchers.Default) {
            // Runs on the Default dispatcher. For each record, the first study record with the
            // same uwid supplies the word, and a fixed fallback text is used when none is found.
            val list =  wordDao.queryAll(userId = Flags.featureFlag.uid)
            list?.forEach {
                val lst =  wordCache.queryWordsByUwid(it.uwid)
                val relateWord = lst?.firstOrNull()?.word
                it.lessonId = relateWord?:"没查到词"
            }
            // postValue is needed off the main thread; a null query result is published as an
            // empty list.
            results.postValue(list?: listOf())
        }
    }
}
