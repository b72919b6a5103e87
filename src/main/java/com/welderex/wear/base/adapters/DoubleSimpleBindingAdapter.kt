package com.welderex.wear.base.adapters

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Two-layout adapter (head rows and child rows) over fixed layouts; a row click goes to the
 * OnItemClickListener with the row's position.
 */
abstract class DoubleSimpleBindingAdapter<M : Any>(
    context: Context,
    @LayoutRes private val headLayoutId: Int,
    @LayoutRes private val childLayoutId: Int
) : BaseDoubleBindingAdapter<M, ViewDataBinding, ViewDataBinding>(context) {

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun getHeaderLayoutResId(viewType: Int) = headLayoutId

    override fun getChildLayoutResId(viewType: Int) = childLayoutId

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, it) }
        }
    }
}
