/*
 * Produces request signatures. buildSign puts account, timestamp, method and the common package
 * parameters into a map, and buildSignString flattens it into a sorted key=value string.
 * hmacSha256 then computes an HMAC-SHA256 over that string with a fixed secret and returns
 * lowercase hex. A failure inside hmacSha256 is logged and yields null, which buildSign returns
 * unchanged.
 */
package com.welderex.wear;

import com.alibaba.fastjson.JSON;
import com.google.android.collect.Maps;
import com.evdevan.xun.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class SignUtils {

    public static String hmacSha256(String data, String secret) {
        try {
            // Key and data are both encoded as UTF-8, so the signature does not depend on the
            // platform's default charset.
            SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return toHex(rawHmac);
        } catch (Exception e) {
            LogUtil.e("HmacSHA256异常，data:" + data + "  Exception:" + e.toString());
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        int L = bytes.length;
        StringBuilder out = new StringBuilder(L * 2);

        for (int i = 0; i < L; i++) {
            int v = bytes[i];
            // Maps a signed byte to 0–255; for example -1 becomes 255 and prints as "ff".
            while (v < 0) {
                v += 256;
            }

            // Pads single hex digits so each byte is exactly two characters; for example 10
            // becomes "0a".
            if (v < 16) {
                out.append("0");
            }

            out.append(Integer.toString(v, 16));
        }
        return out.toString();
    }


    public static Map buildCommonParams() {
        Map params = Maps.newHashMap();
        params.put("packageName", "com.bralalor.client");
        return params;
    }

    public static String buildSign(String account, long timestamp, String method) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("account", account);
        // Stored as a Long, so it appears as plain decimal digits in the signed string.
        map.put("timestamp", timestamp);
        map.put("method", method);
        map.put("bizParam", SignUtils.buildCommonParams());
        String signV2 = buildSignString(map);
        String appCetSha256 = "YOUR_APP_SECRET";
        String sign = SignUtils.hmacSha256(signV2, appCetSha256);
        LogUtil.i("VivoStoreUpdateUtils 得到加密后的验签：" + sign);
        return sign;
    }


    /**
     * Keys in natural String order, skipping "sign" and null values; bizParam is written as JSON,
     * e.g. account=a&bizParam={"packageName":"com.bralalor.client"}&method=m&timestamp=1.
     */
    public static String buildSignString(Map map) {
        // Keys are treated as Strings while sorting and iterating, so non-String keys fail with an
        // exception; uppercase keys sort before lowercase ones.
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            Object value = map.get(key);
            if (value == null) {
                continue;
            }
            authInfo.append(key).append("=");
            if ("bizParam".equals(key)) {
                authInfo.append(JSON.toJSONString(value)).append("&");
            } else {
                authInfo.append(value).append("&");
            }
        }
        // Drops the trailing "&"; an empty map, or one with only skipped entries, gives an empty
        // string.
        if (authInfo.length() > 0) {
            authInfo.deleteCharAt(authInfo.length() - 1);
        }
        return authInfo.toString();
    }
}
