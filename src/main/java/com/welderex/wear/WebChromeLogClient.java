/*
 * Chrome client that writes console messages, new-window requests, load progress and page titles
 * to LogUtil.e and otherwise keeps WebChromeClient's default behaviour.
 */
package com.welderex.wear;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdevan.xun.utils.LogUtil;

public class WebChromeLogClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.e("AiGameChromeWebViewClient onConsoleMessage consoleMessage="+consoleMessage.message());
        // Returns super's result, so whether the message counts as handled is left to the default
        // implementation.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        LogUtil.e("AiGameChromeWebViewClient onCreateWindow resultMsg="+resultMsg);
        // The request is only logged; super decides whether a window is created, and resultMsg is
        // passed along untouched.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtil.e("AiGameChromeWebViewClient onProgressChanged progress="+newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtil.e("AiGameChromeWebViewClient onReceivedTitle title="+title);
    }
}
