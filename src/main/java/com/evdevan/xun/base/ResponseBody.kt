package com.evdevan.xun.base

/** The answer of an HTTP API: its code, message and data (null when it failed). */
data class ResponseBody<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
