/*
 * Holds the book category structure and a review plan for the selection screens. loadCategories
 * reads the structure and the book index from DictRepository on a background coroutine. It keeps
 * the structure list and posts its category names. findBookStructure searches that kept list, so
 * it returns null until loading has set it. fetchResult queries the RecordStore for
 * Flags.featureFlag.uid and posts any plan it finds.
 */
package com.welderex.wear

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.pojo.BookStructureEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookStructureViewModel : BaseViewModel() {

    /**
     * The RecordStore is taken from DatabaseHolder only on first use.
     */
    private val serviceLazy =
        lazy(ServiceProvider)

    private var categories: List<BookStructureEntity>? = null

    private val categoriesLiveData = MutableLiveData<List<String?>?>()

    fun getCategoriesLiveData(): MutableLiveData<List<String?>?> = categoriesLiveData

    private val resultLiveData = MutableLiveData<ReviewPlan>()

    fun getResultLiveData(): MutableLiveData<ReviewPlan> = resultLiveData

    fun findBookStructure(category: String): BookStructureEntity? {
        var result: BookStructureEntity? = null
        // Returns null when nothing matches, or before loadCategories has stored a list.
        categories?.forEach { bookStructureEntity ->
            // 只取第一个匹配的分类
            if (result == null && bookStructureEntity.category == category) {
                result = bookStructureEntity
            }
        }
        return result
    }

    fun loadCategories(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            DictRepository.loadBookIndexStructure(context).let {
                setCategoryList(it)
            }
            // The book index loads before the names are posted, so observers get the names only
            // after that load has returned.
            DictRepository.loadBookIndex(context)

            prepareCategories()

            getCategoriesLiveData().postValue(
                getCategories()?.map { item -> item.category },
            )
        }
    }

    private fun prepareCategories() {

    }

    fun fetchResult(){
        viewModelScope.launch(Dispatchers.Default) {
            // A null result posts nothing, so observers keep the plan they last received.
            getService().queryEntity(Flags.featureFlag.uid)?.let {
                getResultLiveData().postValue(it)
            }
        }
    }

    private object ServiceProvider : () -> RecordStore {
        override fun invoke(): RecordStore {
            val service = DatabaseHolder.DaoAccessor.getRecordStore()
            return service
        }
    }

    private fun getCategories(): List<BookStructureEntity>? {
        return categories
    }

    private fun setCategoryList(result: ArrayList<BookStructureEntity>?) {
        categories = result
    }

    private fun getService(): RecordStore {
        return serviceLazy.value
    }
}
