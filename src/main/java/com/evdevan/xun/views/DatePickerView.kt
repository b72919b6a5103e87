package com.evdevan.xun.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Year, month and day wheels limited to a range of dates (yyyy-MM-dd); the listener gets the
 * date shown when it is set, and the chosen [year, month, day] after each change.
 */
class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val year = NumberPicker(context)
    private val month = NumberPicker(context)
    private val day = NumberPicker(context)
    private var start = intArrayOf(1900, 1, 1)
    private var end = intArrayOf(2099, 12, 31)
    private var listener: ((List<Int>) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for (p in listOf(year, month, day)) {
            p.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            p.setOnValueChangedListener { _, _, _ -> update(); report() }
            addView(p, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun parse(date: String, def: IntArray): IntArray {
        val parts = date.split("-").mapNotNull { it.trim().toIntOrNull() }
        return if (parts.size >= 3) intArrayOf(parts[0], parts[1], parts[2]) else def
    }

    fun setDate(dateStart: String, dateEnd: String, datePosition: String) {
        start = parse(dateStart, start)
        end = parse(dateEnd, end)
        val now = Calendar.getInstance()
        val at = parse(datePosition, intArrayOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)))
        year.minValue = start[0]
        year.maxValue = end[0]
        year.value = at[0].coerceIn(start[0], end[0])
        update()
        month.value = at[1].coerceIn(month.minValue, month.maxValue)
        update()
        day.value = at[2].coerceIn(day.minValue, day.maxValue)
        report()
    }

    /** Keeps the month and day wheels inside the range and the month's length. */
    private fun update() {
        month.minValue = if (year.value == start[0]) start[1] else 1
        month.maxValue = if (year.value == end[0]) end[1] else 12
        val c = Calendar.getInstance()
        c.set(year.value, month.value - 1, 1)
        val last = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        day.minValue = if (year.value == start[0] && month.value == start[1]) start[2] else 1
        day.maxValue = if (year.value == end[0] && month.value == end[1]) minOf(end[2], last) else last
    }

    private fun report() {
        listener?.invoke(listOf(year.value, month.value, day.value))
    }

    fun setListener(listener: (List<Int>) -> Unit) {
        this.listener = listener
        report()
    }
}
