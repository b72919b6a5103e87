package com.welderex.wear

import com.blankj.utilcode.util.Utils

/** Texts of the app's string resources where no Context is at hand. */
object StringResources {
    @JvmStatic
    fun getString(resId: Int): String = Utils.getApp().getString(resId)
}
