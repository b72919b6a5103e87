package com.welderex.wear;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

/**
 * The web client of the find / store channel pages: web links open in the page itself, other
 * links (phone, payment or shop apps) are handed to the app that handles them, when there is one.
 */
public class ChannelWebViewClient extends WebViewClient {

    private final Activity activity;
    private final String channel;

    public ChannelWebViewClient(Activity activity, BralalorApp app, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e("ChannelWebViewClient " + channel + ": no app for " + url);
        }
        return true;
    }
}
