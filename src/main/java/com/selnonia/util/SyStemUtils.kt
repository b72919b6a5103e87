/*
 * Static helpers for an Activity's display. They read the SDK level and the full physical screen
 * size, and switch the window to fullscreen with translucent system bars. setStatusBarFull calls
 * requestWindowFeature, so a caller must invoke it before the activity sets its content view;
 * otherwise the framework throws.
 */
package com.selnonia.util

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.Keep

import java.util.Locale

@Keep
class SyStemUtils {
    companion object {
        /**
         * 当前系统版本
         */
        fun getCurrentVersion(): Int {
            return Build.VERSION.SDK_INT
        }

        /**
         * 获取屏幕高
         *
         * @return 设备屏幕高
         */
        fun getScreenHeight(activity: Activity): Int {
            val metrics = DisplayMetrics()
            // getRealMetrics reports the whole display, including the areas used by the status and
            // navigation bars.
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            return metrics.heightPixels
        }

        /**
         * 获取屏幕宽
         *
         * @return 设备屏幕宽
         */
        fun getScreenWidth(activity: Activity): Int {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            return metrics.widthPixels
        }

        /**
         * Divides by 1024 at most twice and formats to two decimals with a leading space. For
         * example, 3145728 becomes 3072 and then 3, giving " 3.00". Exactly 1024 is not divided
         * and gives " 1024.00".
         */
        private fun getUnit(size: Float): String {
            var size = size
            var index = 0
            while (size > 1024 && index < 2) {
                size /= 1024.0f
                index++
            }
            return String.format(Locale.getDefault(), " %.2f", size)
        }

        /**
         * 设置页面全屏
         */
        fun setStatusBarFull(activity: Activity) {
            // Below API 23 the method does nothing at all, so the title bar and status bar stay as
            // they were.
            if (getCurrentVersion() >= Build.VERSION_CODES.M) {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                    val lp = activity.window.attributes
                    // Short-edges mode lets the fullscreen layout extend into the display cutout
                    // on the short sides of the screen.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    activity.window.attributes = lp
                }
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 透明状态栏
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) // 透明导航栏
                // This assignment replaces the whole visibility value, so the layout-fullscreen
                // flags set above for API 28+ do not remain. The final state is immersive with the
                // navigation bar hidden.
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

}
