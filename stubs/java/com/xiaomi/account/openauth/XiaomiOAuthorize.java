/**
 * Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthorize (not served by any registry). There is no Xiaomi account
 * service nor its authorization page here: an authorization approves as the stand-in's Xiaomi user, asking the Xiaomi
 * host (setting bralalor.xiaomi.url) for a token {access_token, mac_key, mac_algorithm} or a code, and an open API call
 * GETs <host><path>?clientId&token and hands back the body; without a token it is refused, and a host that cannot be
 * reached fails with an IOException. Each answer is fetched when its future's getResult is called.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class XiaomiOAuthorize {
    private long appId;
    private String redirectUrl;
    private int[] scope;
    private boolean keepCookies;
    private boolean noMiui;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        this.noMiui = noMiui;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return authorize("token");
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return authorize("code");
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        if (TextUtils.isEmpty(accessToken)) {
            return new XiaomiOAuthFuture<>(() -> {
                throw new XMAuthericationException("no access token");
            });
        }
        return new XiaomiOAuthFuture<>(() -> get(Uri.parse(host() + path).buildUpon()
                .appendQueryParameter("clientId", String.valueOf(appId)).appendQueryParameter("token", accessToken)));
    }

    private XiaomiOAuthFuture<XiaomiOAuthResults> authorize(String responseType) {
        return new XiaomiOAuthFuture<>(() -> {
            JSONObject answer = new JSONObject(get(Uri.parse(host() + "/oauth2/authorize").buildUpon()
                    .appendQueryParameter("client_id", String.valueOf(appId))
                    .appendQueryParameter("redirect_uri", String.valueOf(redirectUrl))
                    .appendQueryParameter("response_type", responseType)));
            return new XiaomiOAuthResults(answer.optString("access_token", null), answer.optString("mac_key", null),
                    answer.optString("mac_algorithm", null), answer.optString("code", null), 0, null);
        });
    }

    private static String host() {
        return System.getProperty("bralalor.xiaomi.url", "https://open.account.xiaomi.com");
    }

    private static String get(Uri.Builder url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url.build().toString()).openStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }
}
