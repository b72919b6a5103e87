/**
 * Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthorize (not served by any registry). There is neither a Xiaomi
 * account service nor its authorization page here: an authorization ends as if the user cancelled it, and an
 * open API call cannot reach Xiaomi's servers (or is refused without a token).
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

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
        return cancelled();
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return cancelled();
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        if (TextUtils.isEmpty(accessToken)) {
            return new XiaomiOAuthFuture<>(null, new XMAuthericationException("no access token"));
        }
        return new XiaomiOAuthFuture<>(null, new IOException("Xiaomi open API not reachable: " + path));
    }

    private static XiaomiOAuthFuture<XiaomiOAuthResults> cancelled() {
        return new XiaomiOAuthFuture<>(null, new OperationCanceledException("no Xiaomi account service"));
    }
}
