/*
 * Turns a thrown exception into error text for the user: handleException pairs the text with a
 * numeric code in a ResponseBody, and xunHandleException returns the text alone. Both print the
 * stack trace first. The first branch whose type matches picks the result.
 */
package com.evdevan.xun.base.error

import android.util.MalformedJsonException

import com.google.gson.JsonParseException
import com.welderex.wear.StringResources
import com.bralalor.client.R
import com.evdevan.xun.base.ResponseBody

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import javax.net.ssl.SSLException

import org.json.JSONException

import retrofit2.HttpException

/**
 *    desc   : 自定义 ExceptionEngine，解析自定义 code
 */
object ExceptionEngine {
    /**
     * 处理异常转化为可读信息
     */
    fun <T> handleException(t: Throwable): ResponseBody<T> {
        t.printStackTrace()
        // An HttpException keeps its HTTP status, so a 404 gives ResponseBody(404, network error
        // text). Other cases use the fixed codes 1001 to 1004, and anything unmatched falls to
        // 1000.
        return when (t) {
            is HttpException -> ResponseBody(t.code(), StringResources.getString(R.string.error_network))
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                ResponseBody(1001, StringResources.getString(R.string.error_parse))
            }
            is ConnectException -> ResponseBody(1002, StringResources.getString(R.string.error_connection))
            is SSLException -> ResponseBody(1003, StringResources.getString(R.string.error_ssl))
            is SocketTimeoutException, is UnknownHostException -> ResponseBody(1004, "网络超时")
            else -> ResponseBody(1000, StringResources.getString(R.string.error_unknown))
        }
    }


    /**
     * This covers fewer cases than handleException. MalformedJsonException, SSLException and
     * UnknownHostException fall to the unknown-error text, and SocketTimeoutException gets the
     * connection text instead of a timeout message.
     */
    fun xunHandleException(t: Throwable): String {
        t.printStackTrace()
        return when (t) {
            is HttpException -> StringResources.getString(R.string.error_network)
            is JsonParseException, is JSONException, is ParseException, -> {
                StringResources.getString(R.string.error_parse)
            }
            is ConnectException, is SocketTimeoutException -> StringResources.getString(R.string.error_connection)
            else -> StringResources.getString(R.string.error_unknown)
        }
    }

}
