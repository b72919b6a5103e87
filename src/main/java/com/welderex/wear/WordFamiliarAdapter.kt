/*
 * RecyclerView adapter for the familiar-word item layout; each String item is set on the row's
 * binding with no other per-row logic.
 */
package com.welderex.wear

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.welderex.wear.base.adapters.SimpleBaseBindingAdapter

class WordFamiliarAdapter(mContext: Context) :
    SimpleBaseBindingAdapter<String, WordTextBinding>(mContext, R.layout.layout_word_familiar_item) {

    override fun onSimpleBindItem(
        binding: WordTextBinding,
        item: String,
        holder: RecyclerView.ViewHolder
    ) {
        binding.setText(item)
    }
}
