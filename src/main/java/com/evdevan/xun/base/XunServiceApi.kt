/*
 * Declares the cloud service's Retrofit endpoints and a shared instance built on the common OkHttp
 * client. Most endpoints are suspend functions that take map bodies. The two file downloads return
 * a raw Call, which the caller must execute or enqueue. KEY_ENCRYPT and READ_TIMEOUT entries are
 * sent as request headers, where the client's interceptors can read them.
 */
package com.evdevan.xun.base

import com.evdevan.xun.health.ring.HealthRingEntity
import com.evdevan.xun.health.ring.HealthRingMain
import com.evdevan.xun.homeWork.beans.HomeWorkBean
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface XunServiceApi {


    /**
     * 上传健康码
     * @param body
     */
    @Headers(
        value = ["KEY_ENCRYPT:2", "READ_TIMEOUT:10"]
    )
    /**
     * The leading slash resolves from the host root and drops any path in the base URL; the
     * relative paths below append to it.
     */
    @POST("/health-code/uploadCode")
    suspend fun uploadHealthCode(@Body body: HashMap<String, Any>): ResponseBody<Any>

    /**
     * 获取作业消息
     * @param body
     */
    @Headers(
        value = ["KEY_ENCRYPT:2", "READ_TIMEOUT:10"]
    )
    @POST("study-wordsv2/work/app/v1/workMsg")
    suspend fun getHomeWorkMsg(@Body body: HashMap<String, Any>): HomeWorkBean

    /**
     * 获取作业消息数量
     * @param body
     */
    @Headers(
        value = ["KEY_ENCRYPT:2", "READ_TIMEOUT:10"]
    )
    @POST("study-wordsv2/work/app/v1/workMsgCount")
    suspend fun getHomeWorkMsgCount(@Body body: HashMap<String, Any>): HomeWorkBean


    /**
     * 获取健康手环信息
     * @param body
     */
    @Headers(
        value = ["KEY_ENCRYPT:0", "READ_TIMEOUT:10"]
    )
    @POST("hcxl/healthyData")
    suspend fun getHealthyData(@Body body: HashMap<String, Any>): HealthRingEntity



    /**
     * 下载手表端日志
     *
     * @param devNumber
     * @param fileName
     */
    @Headers(
        value = ["READ_TIMEOUT:120"]
    )
    /**
     * READ_TIMEOUT:120 asks for 120 here, rather than the 10 used by the other endpoints.
     */
    @GET("api/underPlate/app/downLoadLog")
    fun downLoadLog(@Query("devNumber") devNumber: String?, @Query("fileName") fileName: String?): Call<okhttp3.ResponseBody>


    /**
     * 通过动态地址下载文件
     *
     * @param fileUrl
     */
    @GET
    fun downloadFileWithDynamicUrl(@Url fileUrl: String): Call<okhttp3.ResponseBody>


    /**
     * 获取健康手环快照数据
     * @param body
     */
    @Headers(
        value = ["KEY_ENCRYPT:0", "READ_TIMEOUT:10"]
    )
    @POST("hcxl/snapshotData")
    suspend fun getHealthRingMain(@Body body: HashMap<String, Any>): HealthRingMain



    companion object {

        /**
         * Volatile, so a thread reading api outside the lock sees a fully built instance.
         */
        @Volatile
        private var api: XunServiceApi? = null
        fun getInstance(url: String? = null): XunServiceApi {
            // 传入新地址时重建实例
            val rebuild = !url.isNullOrBlank()
            return (if (rebuild) null else api) ?: synchronized(this) {
                if (rebuild) api = null
                api ?: Retrofit.Builder().baseUrl(url ?: "https://dict.watchservice.example")
                .client(okHttpClient)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(flowCallAdapterFactory).build()
                .create(XunServiceApi::class.java).also {
                    api = it
                }
            }
        }
    }
}
