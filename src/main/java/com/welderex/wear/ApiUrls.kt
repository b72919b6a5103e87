package com.welderex.wear

import android.os.Build
import com.welderex.wear.base.utils.WelderexAppEnvApi
import com.welderex.wear.config.AppConfigApi
import java.net.URLEncoder
import java.util.UUID

/**
 * Request parts shared by the module's server calls.
 */
object ApiUrls {

    /**
     * Puts the device and app fields every request carries, the same set deviceAuth and fetchCid
     * put themselves.
     */
    fun addCommonParams(params: org.json.JSONObject) {
        val atypeId = WelderexAppEnvApi.atypeId
        val channel = WelderexAppEnvApi.channel
        params.put("pf", "n")
        params.put("chn", channel)
        params.put("token", Hashing.md5Hex("n$atypeId${channel}dct"))
        params.put("ADID", UUID.randomUUID().toString())
        params.put("ver", WelderexAppEnvApi.version)
        params.put("mod", Build.MODEL)
        params.put("os", runCatching { URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") }.getOrDefault(Build.VERSION.RELEASE))
        params.put("dtype", atypeId.toString())
        params.put("atype", atypeId.toString())
        params.put("app_type", "s")
        params.put("device_name", WelderexAppEnvApi.getSystemProperties("ro.product.name", ""))
    }

    /**
     * The user-service URL for the signed-in user's requests (the one fetchCid posts to), with
     * [ts] as its time stamp.
     */
    fun buildUserUrl(ts: String?): String = String.format(
        AppConfigApi.b(),
        WelderexAppEnvApi.serverHost,
        WelderexAppEnvApi.atypeId,
        WelderexAppEnvApi.atypeId,
        WelderexAppEnvApi.version,
        ts
    )
}
