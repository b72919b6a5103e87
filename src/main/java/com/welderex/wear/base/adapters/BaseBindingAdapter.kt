/*
 * Base RecyclerView adapter that inflates each row through data binding and hands subclasses the
 * binding and item to fill in. onCreateViewHolder inflates the layout chosen by getLayoutResId and
 * keeps only the root view in a plain holder. onBindViewHolder later gets the binding back from
 * that view with DataBindingUtil.getBinding, so each layout must be a data-binding layout.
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

abstract class BaseBindingAdapter<M : Any, B : ViewDataBinding>(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @LayoutRes
    protected abstract fun getLayoutResId(viewType: Int): Int
    protected abstract fun onBindItem(binding: B, item: M, holder: RecyclerView.ViewHolder)

    /**
     * Assigning a new list redraws every row; a null list counts as zero rows.
     */
    var list: List<M?>? = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = if (list != null) list!!.size else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var binding: B? = null
        var item: M?
        binding = DataBindingUtil.getBinding(holder.itemView)
        if (list != null) {
            item = list!![position]
            // Null entries are skipped, so their row keeps whatever the recycled view last showed.
            if (item != null && binding != null) onBindItem(binding, item, holder)
        }
        // Runs even when no item was bound, so pending binding changes are applied now rather than
        // on the next frame.
        binding?.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: B = DataBindingUtil.inflate(LayoutInflater.from(mContext), getLayoutResId(viewType), parent, false)
        return BaseBindingViewHolder(binding.root)
    }

    inner class BaseBindingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

}
