/*
 * Obtains a device client ID, authenticates a serial number, syncs learning data both ways,
 * uploads client logs, and downloads files over HttpURLConnection. The public methods build JSON
 * parameters, then call postAndParse, which calls postBytes: it encrypts the body, POSTs it on a
 * connection from openConnection, and decrypts the reply using the same timestamp. HTTPS
 * connections get PinnedSslSocketFactory, which reopens TLS to the same address and checks the
 * certificate against the Host header when one is set. Shared state is the cached client ID, the
 * server time and the stored VK user row. Sync and log upload need a CID from fetchCid first, and
 * a state of -1 from the server resets the server time.
 */
package com.welderex.wear

import android.content.Context
import android.net.ConnectivityManager
import android.net.SSLCertificateSocketFactory
import android.os.Build
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.welderex.wear.base.tools.LocalTimeUtil
import com.welderex.wear.base.utils.WelderexAppEnvApi
import com.welderex.wear.config.AppConfigApi
import com.welderex.wear.pojo.AppBaseRequestBean
import com.welderex.wear.pojo.CidRequestBean
import com.welderex.wear.pojo.SnUserAuthRequestBean
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.Socket
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import org.json.JSONObject

/**
 * 网络请求核心 —— 管理设备认证、云端同步、客户端日志上传及文件下载。
 *
 * <p>请求通过 {@code HttpURLConnection} 发送加密后的字节体，
 * HTTPS 连接使用自定义 SSLSocketFactory（设置 SNI 并校验主机名）。
 *
 * <p>状态码：
 * <ul>
 *   <li>1 → 认证/请求成功</li>
 *   <li>-1 → 本地时间异常，触发时间校准</li>
 *   <li>3 → 设备认证时清除 VK</li>
 * </ul>
 *
 * @see AppConfigApi
 */
object ApiRequester {

    /** 延迟获取 TAG */
    private val TAG by lazy { javaClass.simpleName }

    // ================================================================
    // 设备认证
    // ================================================================

    /**
     * 设备认证。
     *
     * <ol>
     *   <li>构建 CommonParams + SN 到 JSON Body</li>
     *   <li>调用 {@code postAndParse()}</li>
     *   <li>处理响应状态码</li>
     * </ol>
     *
     * @param sn 设备序列号
     * @return 认证结果状态码（1=成功，-1=时间异常，请求失败时为 3）
     */
    @Synchronized
    fun deviceAuth(sn: String): Int {
        try {
            val commonParams = JSONObject()
            val atypeId = WelderexAppEnvApi.atypeId
            val channel = WelderexAppEnvApi.channel

            // The token is the MD5 hex of "n" + atypeId + channel + "dct", built exactly as in
            // fetchCid.
            val hash = Hashing.md5Hex("n$atypeId${channel}dct")
            // A new random UUID is made on every call, so ADID differs between requests.
            val uuid = UUID.randomUUID().toString()

            // URL-encodes the release string, so a space becomes "+" (for example "8.1 beta" is
            // sent as "8.1+beta"); if the charset is unavailable, the raw string is sent instead.
            val encodedVersion = try {
                URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                AppLogger.logWithThrowable(TAG, e)
                Build.VERSION.RELEASE
            }

            commonParams.put("pf", "n")
            commonParams.put("dtype", atypeId)
            commonParams.put("chn", channel)
            commonParams.put("token", hash)
            commonParams.put("ADID", uuid)
            commonParams.put("ver", WelderexAppEnvApi.version)
            commonParams.put("mod", Build.MODEL)
            commonParams.put("os", encodedVersion)
            commonParams.put("sn", sn)
            // JSONObject.put replaces an existing key, so the string form here overwrites the
            // value put under "dtype" above.
            commonParams.put("dtype", WelderexAppEnvApi.atypeId.toString())
            commonParams.put("atype", WelderexAppEnvApi.atypeId.toString())
            commonParams.put("app_type", "s")
            commonParams.put("device_name", WelderexAppEnvApi.getSystemProperties("ro.product.name", ""))

            // The same ts goes into the URL and into postAndParse, where it is appended to the
            // encryption and decryption keys, so both must come from this one read.
            val ts = WelderexAppEnvApi.ts
            val url = String.format(
                AppConfigApi.f(),
                WelderexAppEnvApi.serverHost,
                WelderexAppEnvApi.atypeId,
                WelderexAppEnvApi.atypeId,
                WelderexAppEnvApi.version,
                ts
            )

            // postAndParse() → postBytes() → HttpURLConnection
            val result = postAndParse(SnUserAuthRequestBean::class.java, commonParams, url, ts)
                // A null reply, or one that is not this bean, counts as failure and returns 3,
                // just like an exception.
                as? SnUserAuthRequestBean ?: return 3
            return when (result.state) {
                1 -> {
                    val vkDao = DatabaseHolder.DaoAccessor.getVkDao()
                    val existing = vkDao.queryUser()
                    // When no row is stored, existing?.uid is null and never equals the uid
                    // string, so the table is cleared before the insert. Any error from clear is
                    // swallowed so the insert still runs.
                    if (existing?.uid != result.uid.toString()) {
                        try {
                            vkDao.clear()
                        } catch (_: Throwable) {
                        }
                    }
                    // Stores sn, the uid as a string and auth. syncLearningData later reads this
                    // row's uid and version.
                    vkDao.insertUser(UserInfo(sn, result.uid.toString(), result.auth))
                    result.state
                }
                3 -> {
                    // State 3 wipes the stored VK row.
                    DatabaseHolder.DaoAccessor.getVkDao().clear()
                    result.state
                }
                -1 -> {
                    // A missing or non-numeric servertime sets the server time to 0.
                    WelderexAppEnvApi.setServerTime(result.servertime?.toLongOrNull() ?: 0L)
                    AppLogger.logInfo("abnormal local time and calibrationTime()->deviceAuth.")
                    // 校时后重新认证，返回值仍为本次状态
                    deviceAuth(sn)
                    result.state
                }
                else -> result.state
            }
        } catch (e: Exception) {
            // Any exception, including database errors, is logged and ends in the return of 3
            // below.
            AppLogger.logWithThrowable(TAG, e)
        }
        return 3
    }

    // ================================================================
    // 云端同步
    // ================================================================

    /**
     * 同步学习数据到云端。
     *
     * <ol>
     *   <li>获取 VK（uid + auth）</li>
     *   <li>构建本地数据 cdata（按 type 收集需上传的同步数据）</li>
     *   <li>POST 到 sync 端点</li>
     *   <li>接收 sdata，按类型逐条写入本地</li>
     * </ol>
     *
     * @param dtype 数据类型标识（如 "5062"）
     * @param types 同步类型数组
     * @return 始终返回 false
     */
    suspend fun syncLearningData(dtype: String?, types: IntArray?): Boolean {
        // A null types array returns before any database or network access.
        if (types == null) return false

        try {
            val vkDao = DatabaseHolder.DaoAccessor.getVkDao()
            val userInfo = vkDao.queryUser() ?: return false

            // An empty uid or "0" means no authenticated user, so nothing is sent.
            if (userInfo.uid.isNullOrEmpty() || userInfo.uid == "0") return false

            val commonParams = JSONObject()
            commonParams.put("uid", userInfo.uid)
            // The "auth" parameter is taken from the stored row's version field.
            commonParams.put("auth", userInfo.version)

            // CID 校验
            ResourceCache.ResourceCacheHolder.getInstance()
            ResourceCache.getContext()
            // fetchCid returns the cached ID or makes its own network request. Without a CID the
            // sync stops here.
            val cid = fetchCid()
            if (cid.isNullOrEmpty()) return false
            commonParams.put("cid", cid)
            commonParams.put("action", "mixsync")
            // dtype and ver are put after addCommonParams, so they replace any keys of the same
            // name that it added.
            ApiUrls.addCommonParams(commonParams)
            commonParams.put("dtype", dtype)
            commonParams.put("ver", WelderexAppEnvApi.version)

            // 构建本地数据
            val cdata = JSONObject()
            // Only types 1, 13 and 17 add a section to cdata. Any other value in types, such as 4,
            // adds nothing.
            for (type in types) {
                when (type) {
                    1 -> { // 历史记录
                        // The key built here is built the same way again when reading sdata, so
                        // the request section and the response section for a type share one key.
                        val key = VersionRecord.UserTags.buildTag("history")
                        val history = SyncSupport.SyncDataHandler
                            .getDictationVersionData(userInfo.uid, key)
                        cdata.put(key, history)
                    }
                    13 -> { // 单词复习
                        // With dtype "5062" the tag is built from "word_review_5062". A null dtype
                        // gives "word_review_null".
                        val key = VersionRecord.UserTags.buildTag(
                            "word_review_$dtype"
                        )
                        val reviewData = SyncSupport.SyncDataHandler
                            .buildReviewPlanSyncData(userInfo.uid, key)
                        cdata.put(key, reviewData)
                    }
                    17 -> { // 单词听写
                        val key = VersionRecord.UserTags.buildTag(
                            "word_dictation_$dtype"
                        )
                        val rankData = SyncSupport.SyncDataHandler
                            .getDictationWordsToSync(userInfo.uid, key)
                        cdata.put(key, rankData)
                    }
                }
            }

            AppLogger.logTaggedInfo("${TAG}learningData: ", cdata.toString())
            commonParams.put("cdata", cdata)

            // This ts comes from LocalTimeUtil, not from the environment ts used by the other
            // requests. It is used for both the URL and the payload key.
            val ts = LocalTimeUtil.ts
            val url = ApiUrls.buildUserUrl(ts)
            // Asking for String makes postAndParse return the decrypted JSON text without Gson, so
            // state and sdata are read by hand below.
            val sdataStr = postAndParse(String::class.java, commonParams, url, ts)
                as? String
            if (sdataStr.isNullOrEmpty()) return false

            val sResult = JSONObject(sdataStr)
            val state = sResult.optInt("state")

            // isNull is true both when sdata is missing and when it is JSON null, so either case
            // skips applying.
            if (state == 1 && !sResult.isNull("sdata")) {
                val sdata = sResult.getJSONObject("sdata")
                AppLogger.logTaggedInfo("${TAG}sdata: ", sdata.toString())

                for (type in types) {
                    when (type) {
                        1 -> { // 历史记录
                            val key = VersionRecord.UserTags.buildTag("history")
                            // getJSONObject throws if the server left out this type's key. The
                            // outer catch then stops the loop, and the types already applied stay
                            // applied.
                            val historyData = sdata.getJSONObject(key)
                            // Times each apply step in milliseconds, for the verbose log only.
                            val startTime = System.currentTimeMillis()
                            SyncSupport.SyncDataHandler
                                .applyPkHistorySync(userInfo.uid, historyData, key)
                            AppLogger.logVerbose(
                                "history 同步耗时" + (System.currentTimeMillis() - startTime)
                            )
                        }
                        13 -> { // 单词复习
                            val key = VersionRecord.UserTags.buildTag(
                                "word_review_$dtype"
                            )
                            val reviewData = sdata.getJSONObject(key)
                            val startTime = System.currentTimeMillis()
                            SyncSupport.SyncDataHandler
                                .applyReviewPlanSync(userInfo.uid, reviewData, key)
                            AppLogger.logVerbose(
                                "word_review_${dtype} 同步耗时" +
                                    (System.currentTimeMillis() - startTime)
                            )
                        }
                        17 -> { // 单词听写
                            val key = VersionRecord.UserTags.buildTag(
                                "word_dictation_$dtype"
                            )
                            val rankData = sdata.getJSONObject(key)
                            val startTime = System.currentTimeMillis()
                            SyncSupport.SyncDataHandler
                                .applyDictationSyncData(userInfo.uid, rankData, key)
                            AppLogger.logVerbose(
                                "word_dictation_ 同步耗时" +
                                    (System.currentTimeMillis() - startTime)
                            )
                        }
                    }
                }
            } else if (state == -1) {
                // On -1 the server time is updated, but no retry happens inside this method.
                val serverTime = sResult.optString("servertime")
                WelderexAppEnvApi.setServerTime(serverTime.toLongOrNull() ?: 0L)
                AppLogger.logInfo("abnormal local time and calibrationTime()->deviceAuth.")
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        }

        // Reached on every path, so callers always get false.
        return false
    }

    // ================================================================
    // 同步入口
    // ================================================================

    /**
     * 触发同步（入口方法）。
     *
     * <ol>
     *   <li>检查 CID 是否可用</li>
     *   <li>检查账号凭据</li>
     *   <li>满足则同步 "5062" 的学习数据</li>
     * </ol>
     *
     * @return 结果 Bean（状态 -17，附带无网络提示）
     */
    suspend fun syncAfterAuth(): AppBaseRequestBean {
        try {
            ResourceCache.ResourceCacheHolder.getInstance()
            ResourceCache.getContext()
            val cid = fetchCid()
            // Sync runs only when a CID is available and the feature flag reports backup
            // credentials.
            if (!cid.isNullOrEmpty()) {
                if (Flags.featureFlag.hasBackUpCredentials) {
                    // syncLearningData walks these types in this order in both loops. Type 4
                    // matches no branch there.
                    val syncTypes = intArrayOf(13, 4, 17, 1)
                    syncLearningData("5062", syncTypes)
                }
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        }

        ResourceCache.ResourceCacheHolder.getInstance()
        // This bean is returned after both success and failure. If the context is null, its
        // message is null.
        return AppBaseRequestBean(
            -17,
            ResourceCache.getContext()?.getString(R.string.no_network)
        )
    }

    // ================================================================
    // 获取 CID
    // ================================================================

    /**
     * 获取 CID（Client ID）。
     *
     * <p>CID 是设备在服务器端的唯一标识。首次调用时从服务器获取，
     * 之后保存在 {@code WelderexAppEnvApi} 中复用。
     *
     * @return CID 字符串，失败返回 null
     */
    @Synchronized
    fun fetchCid(): String? {
        try {
            // A cached non-empty client ID is returned without a request. Only the first
            // successful call hits the network.
            val clientId = WelderexAppEnvApi.clientId
            if (!clientId.isNullOrEmpty()) return clientId

            // The parameters match deviceAuth's, except that no "sn" is sent.
            val commonParams = JSONObject()
            val atypeId = WelderexAppEnvApi.atypeId
            val channel = WelderexAppEnvApi.channel

            val hash = Hashing.md5Hex("n$atypeId${channel}dct")
            val uuid = UUID.randomUUID().toString()

            val encodedVersion = try {
                URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                AppLogger.logWithThrowable(TAG, e)
                Build.VERSION.RELEASE
            }

            commonParams.put("pf", "n")
            commonParams.put("dtype", atypeId)
            commonParams.put("chn", channel)
            commonParams.put("token", hash)
            commonParams.put("ADID", uuid)
            commonParams.put("ver", WelderexAppEnvApi.version)
            commonParams.put("mod", Build.MODEL)
            commonParams.put("os", encodedVersion)
            commonParams.put("dtype", WelderexAppEnvApi.atypeId.toString())
            commonParams.put("atype", WelderexAppEnvApi.atypeId.toString())
            commonParams.put("app_type", "s")
            commonParams.put("device_name", WelderexAppEnvApi.getSystemProperties("ro.product.name", ""))

            val ts = WelderexAppEnvApi.ts
            val url = String.format(
                AppConfigApi.b(),
                WelderexAppEnvApi.serverHost,
                WelderexAppEnvApi.atypeId,
                WelderexAppEnvApi.atypeId,
                WelderexAppEnvApi.version,
                ts
            )

            // postAndParse() → postBytes() → HttpURLConnection
            val result = postAndParse(CidRequestBean::class.java, commonParams, url, ts)
                as? CidRequestBean
            if (result != null) {
                when (result.state) {
                    1 -> {
                        // State 1 with an empty cid falls through to the final return null.
                        if (!result.cid.isNullOrEmpty()) {
                            WelderexAppEnvApi.setClientId(result.cid)
                            // Returns the value read back from the cache after storing it, rather
                            // than result.cid directly.
                            return WelderexAppEnvApi.clientId
                        }
                    }
                    -1 -> {
                        WelderexAppEnvApi.setServerTime(result.servertime?.toLongOrNull() ?: 0L)
                        AppLogger.logInfo("abnormal local time and calibrationTime()->getCid.")
                        // The retry is on the same thread, so the reentrant lock lets it proceed.
                        // Any state other than 1 or -1 returns null.
                        return fetchCid() // 校时后重试
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        }
        return null
    }

    // ================================================================
    // 客户端日志上传
    // ================================================================

    /**
     * 上传客户端日志到服务器。
     *
     * <ol>
     *   <li>检查上次上传时间（SP key=10015）</li>
     *   <li>将日志作为原始 bytes 加密后 POST 到 clientLog 端点</li>
     *   <li>解析响应，成功时更新 SP 时间戳</li>
     * </ol>
     *
     * @param logContent 原始日志内容字符串
     * @return 上传是否成功
     */
    fun uploadClientLog(logContent: String?): Boolean {
        if (logContent.isNullOrEmpty()) return false

        // 上传时间间隔检查（每 5 分钟最多 1 次）
        val clientLogTime by PreferenceDelegate("10015", 0L)
        // Both values are compared as milliseconds. For example, if the last upload was at 1000000
        // and the server time is 1200000, the gap of 200000 is under 300000 and the upload is
        // refused; at 1300000 it passes.
        if (WelderexAppEnvApi.getServerTime() - clientLogTime < 300000L) {
            AppLogger.logTagged(TAG, "clientLog() is frequently!")
            return false
        }

        try {
            val cid = fetchCid()
            if (!cid.isNullOrEmpty()) {
                val ts = WelderexAppEnvApi.ts
                val url = String.format(
                    AppConfigApi.a(),
                    WelderexAppEnvApi.serverHost,
                    WelderexAppEnvApi.atypeId,
                    WelderexAppEnvApi.atypeId,
                    WelderexAppEnvApi.version,
                    ts
                )

                // 日志以加密字节体通过 HttpURLConnection 上传
                val sdataStr = postBytes(url, logContent.toByteArray(), ts)
                AppLogger.logInfo("【request】url=$url logData=${logContent.length}")

                if (sdataStr != null) {
                    val result = JSONObject(sdataStr)
                    val state = result.optInt("state")
                    // After the server time is reset, the recursive call runs the throttle check
                    // again with the new time. It can therefore be refused if the new time is
                    // within 300000 of the stored one.
                    if (state == -1) {
                        // 非正常时间时用服务器返回的时间更新，递归重试
                        val serverTimeStr = result.optString("servertime")
                        WelderexAppEnvApi.setServerTime(serverTimeStr.toLongOrNull() ?: 0L)
                        AppLogger.logInfo(
                            "abnormal local time and calibrationTime()->clientLog."
                        )
                        return uploadClientLog(logContent)
                    } else if (state == 1) {
                        // 记录本次上传时间
                        PreferenceDelegate.PreferenceUtils.putPreference("10015", WelderexAppEnvApi.getServerTime())
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        }
        return false
    }

    // ================================================================
    // 文件下载
    // ================================================================

    /**
     * 使用 GET 请求下载文件。
     *
     * <ol>
     *   <li>传入 context 时检查网络连通性</li>
     *   <li>创建 HttpURLConnection → GET 请求</li>
     *   <li>逐块写入临时文件，完成后重命名为目标文件</li>
     * </ol>
     *
     * @param context 用于检查网络状态，可为 null
     * @param uri     远程文件下载地址
     * @param path    本地文件保存路径
     * @return 下载是否成功
     */
    @JvmStatic
    fun downloadFile(context: Context?, uri: String, path: String): Boolean {
        // 检查网络
        if (context != null) {
            // With a null context this connectivity check is skipped and the download is attempted
            // anyway.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = cm?.activeNetworkInfo
            if (info == null || !info.isConnected || !info.isAvailable) return false
        }

        var conn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var success = false

        try {
            // false makes openConnection use GET. A null connection fails the next check and
            // returns false.
            conn = openConnection(uri, false)
            conn?.connect()

            // Any status other than 200 after redirects are followed is logged, and the method
            // returns false.
            if (conn != null && conn.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.inputStream
                val destFile = File(path)
                // Bytes are written to a separate file and renamed only after the whole stream is
                // copied, so a transfer that fails midway does not touch the destination path.
                val tmpFile = File(path + "https://") // 临时文件名
                outputStream = FileOutputStream(tmpFile)

                val buffer = ByteArray(1024)
                var len = inputStream.read(buffer)
                // contentLengthLong is -1 when the server sends no length. It is only logged and
                // never checked against the bytes copied.
                val contentLength = conn.contentLengthLong
                AppLogger.logInfo("requestNetFileForHttps() file contentLength=$contentLength")

                while (len != -1) {
                    outputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
                outputStream.flush()
                tmpFile.renameTo(destFile)
                success = true
            } else {
                AppLogger.logVerbose(
                    "requestNetFileForHttps() responseCode=" +
                        conn?.responseCode
                )
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        } finally {
            // Each close has its own try, so a failure closing the input stream still lets the
            // file stream close and the connection disconnect.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                AppLogger.logWithThrowable(TAG, e)
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                AppLogger.logWithThrowable(TAG, e)
            }
            conn?.disconnect()
        }

        return success
    }

    // ================================================================
    // 内部核心方法 —— 3 层请求管线
    // ================================================================

    /**
     * JSON 请求 + 响应解析 —— 核心入口。
     *
     * <ol>
     *   <li>将请求参数 JSON 转为 UTF-8 字节</li>
     *   <li>通过 {@code postBytes()} 加密并 POST</li>
     *   <li>目标类型为 String 时直接返回响应，否则用 Gson 解析为 Bean</li>
     * </ol>
     *
     * @param clazz  响应 Bean 类型（如 {@code CidRequestBean::class.java}）
     * @param params 请求参数 JSON
     * @param url    请求 URL
     * @param ts     时间戳（参与加解密密钥）
     * @return 解析后的对象，失败返回 null
     */
    private fun <T> postAndParse(clazz: Class<T>, params: JSONObject, url: String?, ts: String?): T? {
        // A null or empty URL returns null without touching the network.
        if (url.isNullOrEmpty()) return null
        // Kotlin's toByteArray defaults to UTF-8.
        val bytes = params.toString().toByteArray()
        val json = postBytes(url, bytes, ts)
        AppLogger.logTaggedInfo(TAG, "【request】url=$url\ncdata=$params\nsdata=$json")
        if (!json.isNullOrEmpty()) {
            if (clazz != String::class.java) {
                // A new Gson is built on each call, and protected bean fields are excluded, so
                // they keep their default values. A malformed reply makes fromJson throw to the
                // caller, which catches it.
                return GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.PROTECTED)
                        .disableHtmlEscaping()
                        .create()
                        .fromJson(json, clazz)
            }
            // This cast holds only because the branch is reached when clazz is String.
            @Suppress("UNCHECKED_CAST")
            return json as T
        }
        return null
    }

    /**
     * 加密 POST 请求 —— 核心原子操作。
     *
     * <p>请求体经 {@code encryptPayload()} 加密，响应体经 {@code decryptPayload()} 解密。
     *
     * @param url   请求 URL
     * @param pdata 明文请求体字节
     * @param time  时间戳（参与加解密密钥）
     * @return 响应体字符串（null 表示失败）
     */
    private fun postBytes(url: String, pdata: ByteArray?, time: String?): String? {
        var connection: HttpURLConnection? = null
        var dataOutputStream: DataOutputStream? = null
        var inputStream: InputStream? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        var result: String? = null
        try {
            connection = openConnection(url, true)
            // Encryption happens before connect. An empty or null body gives null, so no
            // Content-Type is set and nothing is written.
            val secData = encryptPayload(pdata, time)
            if (secData != null && connection != null) {
                connection.setRequestProperty("Content-Type", "application/octet-stream")
            }
            // doOutput must be set before connect(), or getting the output stream afterwards
            // fails.
            connection?.doOutput = true
            connection?.connect()
            dataOutputStream = DataOutputStream(connection?.outputStream)
            if (secData != null) {
                dataOutputStream.write(secData)
            }
            dataOutputStream.flush()
            // The stream is closed and set to null here so that the finally block does not close
            // it a second time.
            dataOutputStream.close()
            dataOutputStream = null
            if (connection != null && connection.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream()
                byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var read: Int = inputStream.read(buffer)
                while (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
                byteArrayOutputStream.flush()
                // The whole encrypted reply is buffered first, because decryption works on the
                // complete byte array with the same time used for encryption.
                val decrypted = decryptPayload(
                    byteArrayOutputStream.toByteArray(),
                    time
                )
                if (decrypted != null) {
                    // A zero-length decrypted body leaves result null, the same as a failure.
                    if (decrypted.size > 0) {
                        result = String(decrypted)
                    }
                }
            } else {
                AppLogger.logVerbose("requestNetFileForHttps() responseCode=" + connection?.responseCode)
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        } finally {
            // Cleanup errors are logged and never thrown, so the return value is not affected.
            try {
                inputStream?.close()
                dataOutputStream?.close()
                byteArrayOutputStream?.close()
                connection?.disconnect()
            } catch (e2: Exception) {
                AppLogger.logWithThrowable(TAG, e2)
            }
        }
        return result
    }

    /**
     * 打开 HTTP 连接。
     *
     * <p>配置项：
     * <ul>
     *   <li>超时：15 秒</li>
     *   <li>主机名校验优先使用请求头 Host</li>
     *   <li>HTTPS：使用 {@link PinnedSslSocketFactory}，失败时退回系统默认 SSLContext</li>
     *   <li>设置 Referer</li>
     * </ul>
     *
     * @param urlStr    目标 URL
     * @param isRequest true = POST；false = GET
     * @return 已配置但未连接的 HttpURLConnection（或 null）
     */
    private fun openConnection(urlStr: String?, isRequest: Boolean): HttpURLConnection? {
        if (urlStr == null) return null

        var connection: HttpURLConnection? = null
        var isHttps = false

        try {
            isHttps = urlStr.startsWith("https://")
            val encURL = URL(urlStr)
            connection = encURL.openConnection() as HttpURLConnection
            if (isHttps) {
                val httpsConn = connection as HttpsURLConnection
                // The verifier ignores the hostname argument and checks against the Host header or
                // URL host instead (see verifyHostname).
                httpsConn.setHostnameVerifier(HostnameVerifier { hostname, session ->
                    verifyHostname(httpsConn, hostname, session)
                })
            }
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
        }

        // A bad URL or a failed cast leaves connection null, so null is returned without any of
        // the settings below.
        if (connection != null) {
            connection.doInput = true
            connection.useCaches = false
            connection.instanceFollowRedirects = true
            connection.requestMethod = if (isRequest) "POST" else "GET"
            // 15000 ms applies separately to connecting and to each read.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            if (isHttps) {
                try {
                    (connection as HttpsURLConnection).sslSocketFactory =
                        PinnedSslSocketFactory(connection)
                } catch (e: Exception) {
                    // 备援：使用系统默认信任的 SSLContext
                    try {
                        // Passing nulls to init makes the context use the platform's default key
                        // and trust managers.
                        val sslContext = SSLContext.getInstance("TLS")
                        sslContext.init(null, null, SecureRandom())
                        val socketFactory = sslContext.socketFactory
                        (connection as? HttpsURLConnection)?.sslSocketFactory = socketFactory
                    } catch (inner: Exception) {
                        AppLogger.logWithThrowable(TAG, inner)
                    }
                }
            }

            // Referer
            var referer: String? = null
            try {
                // The Referer is one of two fixed values, chosen by whether the URL contains the
                // literal "shangdi".
                referer = if (urlStr.contains("shangdi")) {
                    "https://cms.branch.example/"
                } else {
                    "https://cms.main.example/"
                }
            } catch (e: Exception) {
                AppLogger.logWithThrowable(TAG, e)
            }
            if (!TextUtils.isEmpty(referer)) {
                connection.setRequestProperty("Referer", referer)
            }
        }

        return connection
    }

    // ================================================================
    // 安全工具
    // ================================================================

    /**
     * 以请求头 Host（缺失时取 URL 中的 host）验证主机名。
     */
    private fun verifyHostname(conn: HttpsURLConnection?, hostname: String?, session: SSLSession?): Boolean {
        // The Host header wins over the URL host. For example, a URL addressed by IP with a Host
        // header naming a domain has its certificate checked against that domain.
        val realHost = conn?.getRequestProperty("Host") ?: conn?.url?.host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(realHost, session)
    }

    /**
     * 加密请求体。
     *
     * <p>Body 不小于 1024 字节时先压缩再加密。
     */
    private fun encryptPayload(pdata: ByteArray?, time: String?): ByteArray? {
        if (pdata == null || pdata.isEmpty()) return null
        return try {
            var dataToEncrypt = pdata
            var isZip = 0
            // Bodies of 1024 bytes or more are deflated and flagged 1. For example, a 1500-byte
            // body is deflated, while an 800-byte one is sent as-is with flag 0.
            if (dataToEncrypt.size >= 1024) {
                dataToEncrypt = ZipUtils.deflate(dataToEncrypt)
                isZip = 1
            }
            // The key is AppConfigApi.e() with the timestamp appended, and a null time appends
            // nothing. decryptPayload builds its key from AppConfigApi.d() instead.
            val key = AppConfigApi.e() + (time ?: "")
            AppConfigApi.dcalc1(
                dataToEncrypt, dataToEncrypt.size, key,
                isZip, 1, 2, 0, 0
            )
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
            null
        }
    }

    /**
     * 解密响应体。
     *
     * <p>解密后若压缩标志大于 0 则解压。
     */
    private fun decryptPayload(encData: ByteArray?, time: String?): ByteArray? {
        if (encData == null || encData.isEmpty()) return null
        return try {
            // This one-element array is passed to dcalc2 and read back afterwards. A value above 0
            // makes the result get inflated.
            val gzipFlag = intArrayOf(0)
            val key = AppConfigApi.d() + (time ?: "")
            var result: ByteArray? = AppConfigApi.dcalc2(
                encData, encData.size, key, gzipFlag, 0
            )
            if (result != null && gzipFlag[0] > 0) {
                result = ZipUtils.inflate(result)
            }
            result
        } catch (e: Exception) {
            AppLogger.logWithThrowable(TAG, e)
            null
        }
    }

    // ================================================================
    // 内部 SSL 类
    // ================================================================

    /**
     * 自定义 SSLSocketFactory。
     *
     * <ol>
     *   <li>从原 socket 获取 InetAddress</li>
     *   <li>用 SSLCertificateSocketFactory 在该地址上创建新的 SSLSocket</li>
     *   <li>设置 SNI hostname（优先使用请求 Host 头）</li>
     *   <li>执行 HostnameVerifier 验证</li>
     * </ol>
     */
    private class PinnedSslSocketFactory(private val connection: HttpsURLConnection) : SSLSocketFactory() {
        /**
         * A separate TAG, so log lines from this factory are marked apart from the outer object's.
         */
        private val TAG: String = PinnedSslSocketFactory::class.java.simpleName
        /**
         * The platform default verifier, applied after the handshake to the host that was
         * resolved.
         */
        private val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * These return empty arrays. The suites actually used are whatever the created SSLSocket
         * enables by default.
         */
        override fun getSupportedCipherSuites(): Array<String> = emptyArray()
        override fun getDefaultCipherSuites(): Array<String> = emptyArray()

        /**
         * This layered overload is the only one that returns a socket. It replaces the
         * connection's plain socket with a new TLS socket to the same address and port.
         */
        override fun createSocket(socket: Socket?, remoteHost: String?,
                                  remotePort: Int, autoClose: Boolean): Socket? {
            var resolvedHost = remoteHost
            // A Host header set on the connection overrides remoteHost for both SNI and hostname
            // verification.
            val peerHeader = connection.getRequestProperty("Host")
            if (peerHeader != null) resolvedHost = peerHeader

            // 使用原 socket 的 InetAddress 建立连接
            val realIp: InetAddress? = socket?.inetAddress
            if (autoClose) socket?.close()

            // A handshake timeout argument of 0 requests no handshake timeout.
            val factory = SSLCertificateSocketFactory.getDefault(0)
                    as? SSLCertificateSocketFactory
            val newSocket = (factory?.createSocket(realIp, remotePort) as? SSLSocket)
            if (newSocket != null) {
                // Enables every protocol the socket supports, not only its default set.
                newSocket.enabledProtocols = newSocket.supportedProtocols
            }
            AppLogger.logTaggedWarning(TAG, "Setting SNI hostname")
            // Sets SNI to the resolved host, so the server can pick the certificate for that name.
            factory?.setHostname(newSocket, resolvedHost)

            // Reading the session starts the handshake if it has not run. A failed handshake
            // yields a session that fails verification, which throws below.
            val sslSession = newSocket?.session
            if (!hostnameVerifier.verify(resolvedHost, sslSession)) {
                throw SSLPeerUnverifiedException("Cannot verify hostname: $resolvedHost")
            }
            AppLogger.logTaggedWarning(
                TAG,
                "Established ${sslSession?.protocol} connection " +
                "with ${sslSession?.peerHost} using ${sslSession?.cipherSuite}"
            )
            return newSocket
        }

        /**
         * These overloads return null, so this factory supports only the layered path that
         * HttpsURLConnection uses over an existing socket.
         */
        override fun createSocket(): Socket? = null
        override fun createSocket(host: String, port: Int): Socket? = null
        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket? = null
        override fun createSocket(host: InetAddress, port: Int): Socket? = null
        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket? = null
    }
}
