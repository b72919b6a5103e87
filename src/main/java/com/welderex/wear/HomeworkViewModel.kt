/*
 * Loads one stored review record on the IO dispatcher and pairs its separator-joined ids with its
 * words into HomeworkWord items. Each item is marked checked when its id appears in the saved
 * results. The items, the finished flag and the tags are published through LiveData. saveSelection
 * writes the chosen ids back into that same record, sets status 2 and a new timestamp, stores it
 * and passes it to sync, so loadHomework must have found a record first.
 */
package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.pojo.HomeworkWord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch

class HomeworkViewModel : BaseViewModel() {

    private var record : ReviewRecord? = null
    private val tags : MutableLiveData<List<String>> = MutableLiveData()

    private val words : MutableLiveData<List<HomeworkWord>> = MutableLiveData()

    private val finished : MutableLiveData<Boolean> = MutableLiveData(false)

    private val submitted : MutableLiveData<Boolean> = MutableLiveData(false)

    private val dao: LocalRecordDao by lazy {
        DatabaseHolder.DaoAccessor.getLocalRecordDao()
    }

    private fun String.splitUwids(): List<String> {
        return if (this.contains("\uffe5")){
            this.split("\uffe5").filter{
                it.isNotEmpty()
            }
        }else{
            listOf(this)
        }
    }

    fun loadHomework(recordId: String?){
        val lc = this
        viewModelScope.launch(Dispatchers.IO) {
            val userId = Flags.featureFlag
            // A null recordId becomes the text "null"; with no matching record the coroutine ends
            // and nothing is posted.
            val r = lc.dao.queryOne(userId.uid,recordId.toString())?: return@launch
            lc.record = r
            val uwids = r.uwids.splitUwids().asFlow()
            val zs = r.words.splitUwids().asFlow()
            // zip stops at the shorter flow: ids [a, b, c] with words [x, y] yield two items.
            val tmp = uwids.zip(zs){s,w->
                HomeworkWord(s,w)
            }.toList()

            val checked = r.results.splitUwids()

            tmp.forEach {
                it.checked = checked.contains(it.uwid)
            }

            lc.words.postValue(tmp)

            lc.finished.postValue(r.isValid)

            if (r.imgs.isNotEmpty() && r.imgs != "null"){
                // "0" posts an empty list, other text is split keeping empty pieces, and empty or
                // "null" posts nothing.
                lc.tags.postValue(if (r.imgs == "0")  emptyList() else r.imgs.split("\uffe5"))
            }
        }
    }

    fun saveSelection(selectedUwids:List<String>,saveCallback: ()->Unit){
        viewModelScope.launch(Dispatchers.IO) {
            record?.apply {
                /**
                 * An empty selection is stored as "0", which on reload becomes the single result
                 * "0".
                 */
                results = if (selectedUwids.isNotEmpty()){
                    selectedUwids.joinToString("\uffe5")
                }else{
                    "0"
                }
            }
            record?.let {
                val recordDao = dao
                it.status = 2
                it.timestamp = LocalTimeUtil.ts.toLongOrNull()?: (LocalTimeUtil.serverTime / 1000)
                recordDao.insertRecords(it)
                SyncSupport.SyncDataHandler.handleDictationDetails(mutableListOf(it))
            }
            // Runs on the IO dispatcher, even when record is null and nothing was saved.
            saveCallback()
        }
    }

    fun getSubmitted() : MutableLiveData<Boolean> = submitted
    
    fun getFinished() : MutableLiveData<Boolean> = finished

    fun getWords() : MutableLiveData<List<HomeworkWord>> = words

    fun getTags() : MutableLiveData<List<String>> = tags
}
