/*
 * Lets each request set its own connect, read and write timeouts, in seconds, through three
 * headers. A missing or non-integer value falls back to 10 seconds.
 */
package com.evdevan.xun.base.interceptor

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 动态修改请求接口超时时间
 */
class TimeoutInterceptor :Interceptor{
    companion object{
        const val KEY_CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        const val KEY_READ_TIMEOUT = "READ_TIMEOUT"
        const val KEY_WRITE_TIMEOUT = "WRITE_TIMEOUT"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // For example, READ_TIMEOUT: 30 gives a 30 s read timeout, with 10 s for connect and
        // write. The headers are not removed from the request that is passed on.
        val connectTimeout = request.header(KEY_CONNECT_TIMEOUT)?.toIntOrNull()?: 10
        val readTimeout = request.header(KEY_READ_TIMEOUT)?.toIntOrNull()?: 10
        val writeTimeout = request.header(KEY_WRITE_TIMEOUT)?.toIntOrNull()?: 10
        /**
         * 为当前Chain设置请求连接、读、写的超时时间，单位为秒。
         */
        return chain
            .withConnectTimeout(connectTimeout, TimeUnit.SECONDS)
            .withReadTimeout(readTimeout, TimeUnit.SECONDS)
            .withWriteTimeout(writeTimeout, TimeUnit.SECONDS)
            .proceed(request)
    }
}
