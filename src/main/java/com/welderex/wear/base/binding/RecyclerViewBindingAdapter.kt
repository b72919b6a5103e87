package com.welderex.wear.base.binding

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welderex.wear.base.adapters.BaseBindingAdapter

/**
 * Binding adapters for lists.
 */
object RecyclerViewBindingAdapter {
    /** Sets [adapter] on the list (once) and shows [items] in it; a BaseBindingAdapter takes them as its list, a BaseQuickAdapter as its data. */
    @BindingAdapter(value = ["items", "adapter"], requireAll = false)
    @JvmStatic
    fun refreshAdapterList(view: RecyclerView?, items: List<Any?>?, adapter: RecyclerView.Adapter<*>?) {
        if (view == null || adapter == null) return
        if (view.adapter !== adapter) view.adapter = adapter
        @Suppress("UNCHECKED_CAST")
        (adapter as? BaseBindingAdapter<Any, *>)?.list = items
        @Suppress("UNCHECKED_CAST")
        (adapter as? BaseQuickAdapter<Any?, *>)?.setNewData(items)
    }
}
