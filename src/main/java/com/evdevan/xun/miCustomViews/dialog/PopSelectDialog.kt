/*
 * Shows a list of strings in a bottom sheet and reports which one was tapped. Only the
 * three-argument constructor fills the list and wires the click. A tap closes the sheet, then
 * calls back with the position and its string.
 */
package com.evdevan.xun.miCustomViews.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bralalor.client.R

class PopSelectDialog : BottomSheetDialog {
    private lateinit var adapter: PopAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Inflated with no parent, so the layout is attached only when init passes it to
     * setContentView.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_pop_select, null, false)
    constructor(context: Context) : super(context)
    constructor(context: Context, data: List<String>, callback: PopRecyclerViewCallback) : super(context,R.style.BottomSheetDialogStyle) {
        init(data,callback)
    }

    private fun init(data: List<String>, itemClick: PopRecyclerViewCallback) {
        this.setContentView(view)
        //使用梭子线性布局
        adapter = PopAdapter()
        recyclerView = view.findViewById<RecyclerView>(R.id.rl_pop)!!
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.setNewData(data)
        adapter.setOnItemClickListener { _, _, i ->
            dismiss()
            // The index is looked up in the list passed to init, so it matches only while the
            // adapter shows that same list.
            itemClick.onItemClick(i, data.get(i))
        }
    }
}
