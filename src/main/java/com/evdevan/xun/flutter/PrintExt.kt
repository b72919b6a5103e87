package com.evdevan.xun.flutter

import com.evdevan.xun.utils.LogUtil

/** Logs this text (debug level); used to trace the calls the Flutter pages make. */
fun String.print() {
    LogUtil.d(this)
}
