package com.evdevan.xun.miCustomViews.dialog

/** Told which row of a PopSelectDialog was tapped: its position and text. */
interface PopRecyclerViewCallback {
    fun onItemClick(position: Int, item: String)
}
