package com.welderex.wear

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welderex.wear.pojo.BookStructureEntity
import com.welderex.wear.pojo.StudyBookEntity

/**
 * The book index from the module's assets: the categories (json/index_structure.json) and the
 * books by id (json/index_description.json, cached in BookIndexCache).
 */
object DictRepository {

    fun findBook(bookId: String): StudyBookEntity? = BookIndexCache.findBook(bookId)

    /** The categories in file order; null when the file is missing or empty. */
    fun loadBookIndexStructure(context: Context): ArrayList<BookStructureEntity>? {
        val json = FileUtils2.FileHelpers.readAssetText(context, "json/index_structure.json")
        if (TextUtils.isEmpty(json)) return null
        return Gson().fromJson(json, object : TypeToken<ArrayList<BookStructureEntity>>() {}.type)
    }

    /** Loads the book index into BookIndexCache, replacing what it held. */
    fun loadBookIndex(context: Context) {
        BookIndexCache.bookCache = BookIndexCache.BookIndexLoader.loadBookIndex(context)
    }
}
