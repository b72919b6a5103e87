/*
 * Subclass of com.xiaomi.accountsdk.utils.b. It supplies the string NativeUserAgent and a Base64
 * form of the native user agent, and passes a Base64-encoded agent with a CookieManager, or a
 * WebView, to the inherited c and e.
 */
package com.welderex.wear;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

public class NativeUserAgentHelper extends com.xiaomi.accountsdk.utils.b {
    @Override
    protected String a() {
        return "NativeUserAgent";
    }

    @Override
    protected String b() {
        String nativeUserAgent = UserAgentProvider.getNativeUserAgent();
        if (TextUtils.isEmpty(nativeUserAgent)) {
            return null;
        }
        // Null when no native agent is available. Flag 2 is Base64.NO_WRAP, so the encoded value
        // has no line breaks.
        return Base64.encodeToString(nativeUserAgent.getBytes(), 2);
    }

    public void syncUserAgentCookie(String userAgent, CookieManager manager) {
        // Null or empty agents are ignored, and nothing is passed to c.
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        String base64UserAgent = Base64.encodeToString(userAgent.getBytes(), 2);
        super.c(manager, base64UserAgent);
    }

    public void applyToWebView(WebView webView) {
        super.e(webView);
    }
}
