package com.welderex.wear.base.adapters

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * One-layout adapter: every row inflates [layoutId]; subclasses fill a row in onSimpleBindItem.
 * A row click goes to the listener set with setOnItemClickListener, with the row's position.
 */
abstract class SimpleBaseBindingAdapter<M : Any, B : ViewDataBinding>(
    context: Context,
    @LayoutRes private val layoutId: Int
) : BaseBindingAdapter<M, B>(context) {

    private var onItemClickListener: DoubleSimpleBindingAdapter.OnItemClickListener? = null

    protected abstract fun onSimpleBindItem(binding: B, item: M, holder: RecyclerView.ViewHolder)

    override fun getLayoutResId(viewType: Int) = layoutId

    override fun onBindItem(binding: B, item: M, holder: RecyclerView.ViewHolder) {
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, it) }
        }
        onSimpleBindItem(binding, item, holder)
    }

    /** Replaces the rows (the same as assigning list; JVM name kept apart from list's setter). */
    @JvmName("replaceList")
    fun setList(items: List<M>?) {
        list = items
    }

    fun setOnItemClickListener(listener: DoubleSimpleBindingAdapter.OnItemClickListener?) {
        onItemClickListener = listener
    }
}
