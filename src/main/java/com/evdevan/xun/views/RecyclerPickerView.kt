package com.evdevan.xun.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * One wheel of a picker: a vertical list that stops with a row in the middle; with alpha on, rows
 * fade the farther they are from the middle.
 */
class RecyclerPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** Draws under (drawBelow) and over (drawOver) the wheels of a picker; cellHeight is a row's height. */
    interface DrawListener {
        fun drawBelow(canvas: Canvas, width: Int, height: Int, cellHeight: Int)
        fun drawOver(canvas: Canvas, width: Int, height: Int, cellHeight: Int)
    }

    private var enableAlpha = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun setEnableAlpha(enable: Boolean) {
        enableAlpha = enable
        invalidate()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (!enableAlpha) return
        val middle = height / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val distance = Math.abs(child.top + child.height / 2f - middle)
            child.alpha = (1f - distance / (middle + 1f)).coerceIn(0.2f, 1f)
        }
    }
}
