/*
 * Binds each list item into a ReviewWordBinding built from the word detail column layout; items
 * that are not ReviewWord, or other binding types, throw ClassCastException.
 */
package com.welderex.wear

import android.content.Context
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welderex.wear.base.adapters.SimpleBaseBindingAdapter
import com.welderex.wear.pojo.ReviewWord

class WordDetailColumnAdapter(mContext: Context) : SimpleBaseBindingAdapter<Any, ViewDataBinding>(mContext,R.layout.layout_word_detail_column_item) {

    override fun onSimpleBindItem(
        binding: ViewDataBinding,
        item: Any,
        holder: RecyclerView.ViewHolder,
    ) {
        (binding as ReviewWordBinding).let {
            it.reviewWord = item as ReviewWord
        }
    }
}
