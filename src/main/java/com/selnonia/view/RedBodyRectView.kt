/*
 * Draws one translucent red outline with rounded corners around the last rectangle it was given,
 * with a 10 dp stroke. Neither setter redraws the view, so callers invalidate after setRect or
 * changePaintColor.
 */
package com.selnonia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selnonia.util.DensityUtil

class RedBodyRectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private lateinit var mPaint: Paint

    /**
     * Null until setRect is first called, and onDraw draws nothing until then.
     */
    private var mRect: RectF? = null

    init {
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.RED//设置红色
        mPaint.strokeWidth = DensityUtil.dip2px(context, 10f).toFloat()
        mPaint.isAntiAlias = true
        // Alpha is set after the colour because setting a colour also replaces alpha;
        // changePaintColor therefore drops this 128 as well.
        mPaint.alpha = 128
    }

    fun changePaintColor(color : Int){
        mPaint.color = color
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制矩形
        mRect?.let {
            canvas.drawRoundRect(it, 30f, 30f, mPaint)
        }
    }

    fun setRect(rect: RectF) {
        mRect = rect
    }
}
