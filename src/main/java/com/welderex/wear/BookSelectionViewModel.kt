/*
 * Builds lists of StudyBookEntity by looking up ids in DictRepository. resolveBooks does this
 * synchronously for a book's dtype ids. loadBooks does it on a background coroutine for a
 * BookStructureEntity and posts the result to booksLiveData.
 */
package com.welderex.wear

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.pojo.BookStructureEntity
import com.welderex.wear.pojo.StudyBookEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookSelectionViewModel : BaseViewModel() {

    private val booksLiveData = MutableLiveData<ArrayList<StudyBookEntity>>()

    fun getBooks(): MutableLiveData<ArrayList<StudyBookEntity>> = booksLiveData

    fun resolveBooks(bookId: String?): ArrayList<StudyBookEntity> {
        return arrayListOf<StudyBookEntity>().apply {
            // Returns an empty list when bookId is null, the book is not found or it has no dtype.
            // Ids that do not resolve are skipped.
            bookId?.let { DictRepository.findBook(it) }?.let { book ->
                book.dtype?.forEach {
                    val resolvedBook = DictRepository.findBook(it)
                    resolvedBook?.let { book -> add(book) }
                }
            }
        }
    }

    fun loadBooks(structureEntity: BookStructureEntity) {
        viewModelScope.launch(Dispatchers.Default) {
            val books = arrayListOf<StudyBookEntity>();
            // When list has entries, ids come from its flattened arrays; otherwise they come from
            // dtype. For example, arrays [a, b] and [c] give a, b, c in that order.
            val bookIds = (if (structureEntity.list.isNullOrEmpty()) {
                structureEntity.dtype
            } else {
                structureEntity.list?.flatMap { item -> item.array ?: emptyList() }
            })
            bookIds?.forEach {
                DictRepository.findBook(it)?.apply {
                    books.add(this)
                }
            }
            books.let {
                // postValue is used because this runs on Dispatchers.Default, off the main thread.
                booksLiveData.postValue(it)
            }
        }
    }
}
