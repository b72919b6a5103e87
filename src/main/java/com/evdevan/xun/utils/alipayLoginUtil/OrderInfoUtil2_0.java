package com.evdevan.xun.utils.alipayLoginUtil;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the parameter strings of Alipay requests: the app-side auth info of AuthTask.authV2 and the
 * openapi gateway calls (token by auth code, user info by token), and signs them with the private key
 * the server hands out (RSA2 = SHA256withRSA, else SHA1withRSA).
 */
public class OrderInfoUtil2_0 {

    /** Auth info of the app sign-in (AuthTask.authV2); targetId makes the request unique. */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiname", "com.alipay.account.auth");
        map.put("method", "alipay.open.auth.sdk.code.get");
        map.put("app_id", appId);
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("pid", pid);
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    /** Gateway call alipay.user.info.share with the user's access token. */
    public static Map<String, String> buildAuthInfoMap(String appId, String appAuthToken, String accessToken) {
        Map<String, String> map = gatewayMap(appId, appAuthToken, "alipay.user.info.share");
        map.put("auth_token", accessToken);
        return map;
    }

    /** Gateway call alipay.system.oauth.token: trades the auth code for an access token. */
    public static Map<String, String> buildAuthTokenMap(String appId, String appAuthToken, String authCode) {
        Map<String, String> map = gatewayMap(appId, appAuthToken, "alipay.system.oauth.token");
        map.put("grant_type", "authorization_code");
        map.put("code", authCode);
        return map;
    }

    private static Map<String, String> gatewayMap(String appId, String appAuthToken, String method) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        map.put("method", method);
        map.put("charset", "utf-8");
        map.put("sign_type", "RSA2");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        map.put("version", "1.0");
        if (!TextUtils.isEmpty(appAuthToken)) {
            map.put("app_auth_token", appAuthToken);
        }
        return map;
    }

    /** key=value pairs (values URL-encoded) joined by '&', keys in sorted order. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * Signature of the sorted, unencoded key=value text, URL-encoded for the query; "" when the key
     * cannot sign.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(join(map, false).getBytes("UTF-8"));
            return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
