/**
 * Stand-in for the China Telecom web login SDK's WebConfig (not served by any registry): sets up a WebView with
 * the app's clients. The carrier's sign-in service is not present here, so nothing signs in on the page's behalf;
 * the page and the app's own clients run as they are.
 */
package com.telecom.websdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebConfig {
    private static String homeUrl;
    private static Callback callback;

    private WebConfig() {
    }

    /** Whether the phone runs Xiaomi's MIUI (told by its maker). */
    public static boolean isMiui(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void setHomeUrl(String url) {
        homeUrl = url;
    }

    public static void configureWebView(Activity activity, LoginWebView webView, WebViewClient client,
                                        WebChromeClient chromeClient, Callback cb) {
        configure(webView, client, chromeClient, cb);
    }

    public static void configureWebView(Activity activity, LoginWebView webView, WebViewClient client,
                                        WebChromeClient chromeClient, Callback cb, LoginProgressInterface progress) {
        configure(webView, client, chromeClient, cb);
    }

    public static void configureNormalWebView(Activity activity, NormalWebView webView, WebViewClient client,
                                              WebChromeClient chromeClient, Callback cb) {
        configure(webView, client, chromeClient, cb);
    }

    public static void configureNormalWebView(Activity activity, NormalWebView webView, WebViewClient client,
                                              WebChromeClient chromeClient, Callback cb, LoginProgressInterface progress) {
        configure(webView, client, chromeClient, cb);
    }

    private static void configure(WebView webView, WebViewClient client, WebChromeClient chromeClient, Callback cb) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        callback = cb;
    }

    /** Results of the SDK's own screens: there are none here. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
