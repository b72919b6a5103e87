/*
 * Binds each StudyBookEntity to a book card in a list, filling in its title, subtitle and count
 * label, hiding the add icon, and marking the card as selected or not. A card counts as selected
 * when the book is already added or matches the id stored through setSelectedBookId. That setter
 * only stores the id, so rows show the change only after they are bound again.
 */
package com.welderex.wear.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welderex.wear.R
import com.welderex.wear.pojo.StudyBookEntity

class MemorizeColumnAdapter: BaseQuickAdapter<StudyBookEntity, BaseViewHolder>(
    R.layout.memorize_word_column_item_book_layout
) {

    private var selectedBookId: String? = null

    /**
     * Nothing is redrawn here; the caller must refresh the adapter so that rows on screen pick up
     * the new id.
     */
    fun setSelectedBookId(bookId: String?) {
        selectedBookId = bookId
    }


    public override fun convert(holder: BaseViewHolder, entity: StudyBookEntity) {
        // When title is null, the name is used instead.
        holder.k(R.id.tv_book_title, entity.title ?: entity.name)
        holder.k(R.id.tv_book_subtitle, entity.subTitle)
        // A book with zero words shows how many dtype entries it has, or 0 if dtype is null, with
        // the first suffix; otherwise it shows wordCount with the second suffix. For example,
        // wordCount 0 with three dtype entries gives "3" followed by the first suffix.
        holder.k(R.id.tv_book_count, if (entity.wordCount == 0) {
            "${entity.dtype?.size ?: 0}\u7248"
        } else {
            "${entity.wordCount}\u8bcd"
        })

        holder.getView<ImageView>(R.id.add_column).visibility = View.GONE


        // Besides an exact match, the stored id only has to contain the book id, so "a,b" marks
        // book "b" as selected. A null bookId is replaced by "/" for that substring check.
        if (entity.added || entity.bookId == selectedBookId || (selectedBookId?.contains(entity.bookId ?: "/") == true)) {
            holder.getView<ImageView>(R.id.iv_book_selector).visibility = View.GONE
            holder.m(R.id.iv_book_selected, true)
            holder.j(
                R.id.iv_book_selected,
                R.drawable.le_ic_selection
            )
            holder.getView<View>(R.id.view).setBackgroundResource(when (entity.bookType) {
                1 -> R.drawable.ic_thesaurus_xxks
                2 -> R.drawable.ic_thesaurus_cglx
                3 -> R.drawable.ic_thesaurus_ztfl
                else -> R.drawable.ic_thesaurus_jctb
            })

        } else {
            holder.getView<ImageView>(R.id.iv_book_selector).visibility = View.GONE
            holder.m(R.id.iv_book_selected, false)
            // The background mapping is the same in both branches: types 1 to 3 each have their
            // own drawable, and every other value uses the last one. So the branches differ only
            // in the iv_book_selected calls.
            holder.getView<View>(R.id.view).setBackgroundResource(when (entity.bookType) {
                1 -> R.drawable.ic_thesaurus_xxks
                2 -> R.drawable.ic_thesaurus_cglx
                3 -> R.drawable.ic_thesaurus_ztfl
                else -> R.drawable.ic_thesaurus_jctb
            })
        }
    }
}
