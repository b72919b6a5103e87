/*
 * Renders a LinearLayout into a new ARGB_8888 bitmap sized to the layout's measured width and
 * height. The drawing cache is enabled around the draw, and any exception is logged through
 * AppLogger.
 */
package com.welderex.wear

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.LinearLayout

object LayoutCapture {
    private val _TAG_LAZY = lazy(CaptureTagProvider)

    private val TAG: String by _TAG_LAZY

    private object CaptureTagProvider : () -> String {
        override fun invoke(): String {
            val tag = LayoutCapture::class.java.simpleName
            return tag
        }

    }

    object BitmapCapture {

        /**
         * 遍历布局并绘制到 Bitmap
         * @param layout 要截取的布局
         * @return 生成的 Bitmap（布局为空时返回null）
         */
        fun captureLayout(layout: LinearLayout?): Bitmap? {

            if (null == layout) return null // 校验参数
            var bitmap: Bitmap? = null
            // Any exception in here is logged instead of thrown; for example, createBitmap rejects
            // the zero width or height of an unmeasured layout. The bitmap stays null only if the
            // failure comes before it is assigned.
            try {
                // 1. 开启绘制缓存并构建缓存
                layout.isDrawingCacheEnabled = true
                layout.buildDrawingCache()

                // 2. 创建与布局等宽高的Bitmap（像素级尺寸）
                bitmap = Bitmap.createBitmap(
                    layout.measuredWidth,
                    layout.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )

                // 3. 画布绘制布局（遍历渲染所有子View）
                val canvas = Canvas(bitmap!!)
                val paint = Paint()

                canvas.drawBitmap(bitmap, 0f, layout.measuredHeight.toFloat(), paint)
                layout.draw(canvas) // 画布绘制布局内容（包括文字）

                layout.isDrawingCacheEnabled = false // 关闭绘制缓存
                layout.destroyDrawingCache() // 释放缓存

            } catch (e: Exception) {
                // If drawing fails after createBitmap, the partly drawn bitmap is still returned.
                AppLogger.logWithThrowable(TAG, e)
            }

            return bitmap
        }
    }

}
