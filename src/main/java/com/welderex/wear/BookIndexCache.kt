/*
 * Loads the course index from bundled JSON assets with Gson and answers lookups from a shared
 * in-memory map. findBook fills that map on first use, using ResourceCache's context, then returns
 * a clone of the matching entry. loadIndexStructure parses a separate asset into an untyped list.
 */
package com.welderex.wear

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welderex.wear.pojo.StudyBookEntity

abstract class BookIndexCache
{
    companion object
    {
        const val UNSET: Int = 0

        // Shared by all callers and filled lazily by BookIndexLoader.findBook; it stays empty
        // until the first lookup.
        var bookCache: HashMap<String, StudyBookEntity> = HashMap()

        /** A copy of the indexed book with this id, or null; see BookIndexLoader.findBook. */
        fun findBook(bookId: String): StudyBookEntity? = BookIndexLoader.findBook(bookId)

        fun findBookEntity(bookId: String): StudyBookEntity? = findBook(bookId)
    }
    
    abstract class BookIndexLoader
    {
        companion object
        {
            fun loadBookIndex(context: Context): HashMap<String, StudyBookEntity>
            {
                // 先加载课程索引
                var bookMap = HashMap<String, StudyBookEntity>()
                val stringJson = FileUtils2.FileHelpers.readAssetText(context, "json/index_description.json")
                // A missing or empty asset gives an empty map instead of a parse attempt.
                if (!TextUtils.isEmpty(stringJson))
                {
                    bookMap = Gson().fromJson(stringJson, object : TypeToken<HashMap<String, StudyBookEntity>>() {}.type)
                }
                return bookMap
            }
            
            fun loadIndexStructure(context: Context): ArrayList<Any>
            {
                // 先加载课程索引
                var bookList = ArrayList<Any>()
                val stringJson = FileUtils2.FileHelpers.readAssetText(context, "json/index_structure.json")
                if (!TextUtils.isEmpty(stringJson))
                {
                    bookList = Gson().fromJson(stringJson, object : TypeToken<ArrayList<Any>>() {}.type)
                }
                return bookList
            }
            
            fun findBook(bookId: String): StudyBookEntity?
            {
                // If the index asset parses to nothing, the cache stays empty and every later call
                // reloads the file.
                if (bookCache.isEmpty())
                {
                    bookCache = loadBookIndex(ResourceCache.getInstance().getContext())
                }
                val book = if (bookCache.containsKey(bookId)) bookCache[bookId] else null
                // Writes the map key into the cached entry, so bookId is set even when the JSON
                // value leaves it out.
                book?.bookId = bookId
                
                return book?.clone()
            }
        }
    }
}
