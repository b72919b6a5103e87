/*
 * Builds the user endpoint URL and adds shared fields to request JSON.
 */
package com.welderex.wear

import org.json.JSONException
import org.json.JSONObject

/**
 * 拼接用户接口地址，并补全公共请求字段。
 */
object Signer {

    fun buildUserUrl(ts: String): String {
        return "https://datacenter.appvendor.example/" +
                "user.php?dzip=2" +
                "&atype=5062" +
                "&ver=${AppVersion.getVersion()}&ts=$ts"
    }

    @Throws(JSONException::class)
    fun addCommonParams(cdata: JSONObject) {
        cdata.put("grant", "YOUR_GRANT_ID")
        cdata.put("ver", AppVersion.getVersion())
        cdata.put("chn", AppChannel.getChannel())
        // optString returns an empty string for a missing key, so dtype is set only when absent or
        // empty; the other fields are always overwritten.
        if(cdata.optString("dtype").isNullOrEmpty()) {
            cdata.put("dtype", "5062")
        }
        cdata.put("atype", "5062")
    }
}
