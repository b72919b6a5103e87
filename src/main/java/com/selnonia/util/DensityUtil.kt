/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package com.selnonia.util

import android.content.Context

class DensityUtil {
    companion object{
        fun dip2px(context: Context, dipValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dipValue * scale + 0.5f).toInt()
        }
    }
}
