/**
 * Stand-in for the QQ open SDK's Tencent entry (not served by any registry). A sign-in plays an installed QQ signed in
 * as the stand-in's QQ user: it asks the QQ host (setting bralalor.qq.url) for the grant and hands its JSON ({ret 0,
 * openid, access_token, pay_token, expires_in}) to the listener's onComplete on the main thread, or onError when the
 * host cannot be reached. Shares still report that QQ is not installed, and no activity result is ever QQ's.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Tencent {
    /** Error code told when QQ is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }

    /** Signs in with QQ: the grant the QQ host gives goes to the listener; 0, the request is under way. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String url = Uri.parse(System.getProperty("bralalor.qq.url", "https://graph.qq.com") + "/oauth2.0/authorize")
                        .buildUpon().appendQueryParameter("client_id", appId).appendQueryParameter("scope", scope).build().toString();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = new URL(url).openStream()) {
                    in.transferTo(out);
                }
                JSONObject grant = new JSONObject(out.toString("UTF-8"));
                main.post(() -> listener.onComplete(grant));
            } catch (Exception e) {
                main.post(() -> listener.onError(new UiError(-1, "QQ sign-in failed", String.valueOf(e))));
            }
        }).start();
        return 0;
    }

    /** Hands an activity result from QQ to the listener; returns whether it was one. None arrives here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
