/*
 * Adapter base for three row kinds, head, child and more, drawn from one list with a separate
 * data-binding layout and bind hook for each. The type reported by getItemViewType selects both
 * the layout at creation and the hook at bind time. That method is not overridden here, so a
 * subclass must return 1 or 2 for child or more rows; otherwise every row is a head. The binding
 * is taken back from the holder's root view, so each layout must be a data-binding layout.
 */
package com.welderex.wear.base.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseTribleBindingAdapter<M : Any, BH : ViewDataBinding, BC : ViewDataBinding, BD : ViewDataBinding>(protected val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 添加Head、Child和More的条目布局
     */
    @LayoutRes
    protected abstract fun getHeaderLayoutResId(viewType: Int): Int
    @LayoutRes
    protected abstract fun getChildLayoutResId(viewType: Int): Int
    @LayoutRes
    protected abstract fun getMoreLayoutResId(viewType: Int): Int

    /**
     * 绑定Head、Child和More的条目布局
     */
    protected abstract fun onBindHeadItem(binding: ViewDataBinding, item: M, holder: RecyclerView.ViewHolder)
    protected abstract fun onBindChildItem(binding: ViewDataBinding, item: M, holder: RecyclerView.ViewHolder)
    protected abstract fun onBindMoreItem(binding: ViewDataBinding, item: M, holder: RecyclerView.ViewHolder)

    /**
     * Any type code other than 0 or 1 falls into the else branches, so an unknown value such as 5
     * is inflated and bound as a more row.
     */
    companion object {
        const val VIEW_TYPE_HEAD = 0
        const val VIEW_TYPE_CHILD = 1
        const val VIEW_TYPE_MORE = 2
    }

    /**
     * Assigning this list does not call notifyDataSetChanged, so callers must notify the adapter
     * themselves after changing it; a null list gives zero rows.
     */
    var data: List<M?>? = ArrayList()

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var binding: ViewDataBinding? = null
        when (getItemViewType(position)) {
            VIEW_TYPE_HEAD -> {
                binding = DataBindingUtil.getBinding(holder.itemView)
                data?.get(position)?.let { it1 -> binding?.let { onBindHeadItem(it, it1, holder) } }
            }
            VIEW_TYPE_CHILD -> {
                binding = DataBindingUtil.getBinding(holder.itemView)
                data?.get(position)?.let { it1 -> binding?.let { onBindChildItem(it, it1, holder) } }
            }
            else -> {
                binding = DataBindingUtil.getBinding(holder.itemView)
                // As in the other branches, a null entry skips the hook without clearing the row.
                data?.get(position)?.let { it1 -> binding?.let { onBindMoreItem(it, it1, holder) } }
            }
        }
        // Pending bindings are applied even when the item was null and no hook ran.
        binding?.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewDataBinding
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getHeaderLayoutResId(viewType), parent, false)
            }
            VIEW_TYPE_CHILD -> {
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getChildLayoutResId(viewType), parent, false)
            }
            else -> {
                binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getMoreLayoutResId(viewType), parent, false)
            }
        }
        return BaseBindingViewHolder(binding.root)
    }

    inner class BaseBindingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

}
