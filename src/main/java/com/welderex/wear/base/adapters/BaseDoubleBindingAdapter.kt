/*
 * Adapter base that shows two row kinds, header and child, from one list, each inflated with its
 * own data-binding layout. The row kind comes from getItemViewType, which this class does not
 * override. So unless a subclass does, every position reports 0 and is treated as a header.
 * onCreateViewHolder picks the layout by that type, and onBindViewHolder picks the matching bind
 * hook after getting the binding back from the row's root view.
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

/**
 * 两个布局的基本适配器
 */
abstract class BaseDoubleBindingAdapter<M : Any, BH : ViewDataBinding, BC : ViewDataBinding>(protected val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 添加Head和添加Child的条目布局
     */
    @LayoutRes
    protected abstract fun getHeaderLayoutResId(viewType: Int): Int

    @LayoutRes
    protected abstract fun getChildLayoutResId(viewType: Int): Int

    /**
     * 绑定Head和绑定Child的条目布局
     */
    protected abstract fun onBindHeadItem(binding: ViewDataBinding, item: M, holder: RecyclerView.ViewHolder)
    protected abstract fun onBindChildItem(binding: ViewDataBinding, item: M, holder: RecyclerView.ViewHolder)

    /**
     * Type codes for getItemViewType; any value other than VIEW_TYPE_HEAD is inflated and bound as
     * a child, so a code of 3 also gets the child layout.
     */
    companion object {
        const val VIEW_TYPE_HEAD = 0
        const val VIEW_TYPE_CHILD = 1
    }

    /**
     * Replacing the list refreshes the whole view; a null list gives zero rows.
     */
    var data: List<M?>? = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var binding: ViewDataBinding? = null
        if (getItemViewType(position) == VIEW_TYPE_HEAD) {
            binding = DataBindingUtil.getBinding(holder.itemView)
            // A null entry or a missing binding skips the hook, leaving the recycled row's old
            // content in place.
            data?.get(position)?.let { it1 -> binding?.let { onBindHeadItem(it, it1, holder) } }
        } else {
            binding = DataBindingUtil.getBinding(holder.itemView)
            data?.get(position)?.let { it1 -> binding?.let { onBindChildItem(it, it1, holder) } }
        }
        // Pending bindings are applied here whichever branch ran.
        binding?.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val binding: ViewDataBinding
        if (viewType == VIEW_TYPE_HEAD) {
            binding = DataBindingUtil.inflate(inflater, getHeaderLayoutResId(viewType), parent, false)
        } else {
            binding = DataBindingUtil.inflate(inflater, getChildLayoutResId(viewType), parent, false)
        }
        return BaseBindingViewHolder(binding.root)
    }

    inner class BaseBindingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

}
