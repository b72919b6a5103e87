package com.welderex.wear;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevan.xun.utils.LogUtil;

/**
 * The web client of the AI game pages: the pages (and their links) load in the page itself, the
 * games are started through the page's JS bridge ("AIGameBridge"); loads and errors are logged.
 */
public class GameWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogUtil.e("AiGameWebViewClient shouldOverrideUrlLoading : " + request.getUrl());
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.e("AiGameWebViewClient shouldOverrideUrlLoading : " + url);
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.e("AiGameWebViewClient onPageStarted : " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.e("AiGameWebViewClient onPageFinished : " + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.e("AiGameWebViewClient onReceivedError : " + request.getUrl() + " " + error.getDescription());
    }
}
