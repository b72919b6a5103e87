/*
 * Converts between pixels and dp or sp using the screen's density factors, rounding to the nearest
 * whole number.
 */
package com.evdevan.xun.utils

import android.content.Context

/**
 * 像素和dp，sp转化
 */
object DisplayUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds rather than cuts off. At density 2.75, 10 dp gives 27.5 +
        // 0.5 = 28 px.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }


    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font size setting, so sp results follow it, unlike the
        // dp pair.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

}
