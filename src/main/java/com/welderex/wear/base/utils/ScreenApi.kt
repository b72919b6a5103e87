package com.welderex.wear.base.utils

import android.app.Activity
import androidx.annotation.ColorInt

/**
 * Window helpers of the module's screens.
 */
object ScreenApi {
    /** Colors the status bar of [activity]'s window. */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        activity.window?.statusBarColor = color
    }
}
