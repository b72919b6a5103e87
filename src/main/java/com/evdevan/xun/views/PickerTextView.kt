package com.evdevan.xun.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A row of a picker wheel: drawn in pTextSelectColor while it sits in the middle of its wheel,
 * else in pTextColor.
 */
class PickerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var pTextColor = currentTextColor
    private var pTextSelectColor = currentTextColor

    fun setPTextColor(color: Int) {
        pTextColor = color
    }

    fun setPTextSelectColor(color: Int) {
        pTextSelectColor = color
    }

    override fun onDraw(canvas: Canvas) {
        val parent = parent as? View
        if (parent != null) {
            val center = top + height / 2
            val inMiddle = Math.abs(center - parent.height / 2) < height / 2
            val color = if (inMiddle) pTextSelectColor else pTextColor
            if (currentTextColor != color) {
                setTextColor(color)
                return
            }
        }
        super.onDraw(canvas)
    }
}
