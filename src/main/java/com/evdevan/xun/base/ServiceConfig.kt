/*
 * Holds the shared network pieces that XunServiceApi's Retrofit instance is built from: one OkHttp
 * client, a Gson converter and a flow call adapter, each created lazily on first access.
 */
package com.evdevan.xun.base

import com.welderex.wear.AppStorage
import com.evdevan.xun.base.adapter.FlowCallAdapterFactory
import com.evdevan.xun.base.interceptor.DecryptInterceptor
import com.evdevan.xun.base.interceptor.EncryptInterceptor
import com.evdevan.xun.base.interceptor.TimeoutInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

// 云服务网络请求配置

const val ENCRYPT: Int = 0

/**
 * Default timeouts, in seconds, applied to the client below.
 */
const val CONN_TIMEOUT: Long = 10

const val READ_TIMEOUT: Long = 10

const val WRITE_TIMEOUT: Long = 10

val okHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder().apply {
        // Interceptors run in the order added for each request: timeout, then encrypt, then
        // decrypt.
        addInterceptor(TimeoutInterceptor())
        addInterceptor(EncryptInterceptor())
        addInterceptor(DecryptInterceptor())
        // The disk cache limit is 1024 * 1024 * 120 = 125,829,120 bytes (120 MiB).
        cache(Cache(File(AppStorage.getCacheDir(), "smart_xun_cache"), 1024 * 1024 * 120L))
        connectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
        readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
    }.build()
}

val gsonConverterFactory: GsonConverterFactory by lazy {
    GsonConverterFactory.create()

}

val flowCallAdapterFactory: FlowCallAdapterFactory by lazy {
    FlowCallAdapterFactory.create()
}
