/*
 * Static helpers shared by screens: turn a watch status and the current user's admin role into a
 * permission code, track a per-eid album "new photo" marker in app preferences, set up and
 * navigate WebViews, and encode, decrypt and post request payloads. The album helpers work
 * together: saveAlbumPoint stores the latest point and raises a flag under eid-prefixed keys, and
 * updateRedPointState copies that flag into the matching settings row. sendEidRequest builds a
 * small JSON body and hands it to postEncryptedJson, which encrypts it and posts it
 * asynchronously.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.SettingBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.net.URLDecoder;
import java.util.List;

import net.minidev.json.JSONObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ApiHelper {
    /**
     * Combines the status with whether the current user is admin for this watch. Status 0 or 2
     * gives 0 for an admin and 2 otherwise; 1 gives 5 or 3; 3 gives 1 or 4. Any other status gives
     * 0 without checking the user. Example: status 3 for a non-admin returns 4.
     */
    public static int getWatchPermission(BralalorApp app, WatchData watchData, int status) {
        if (status != 0) {
            if (status == 1) {
                return app.getCurUser().isMeAdminByWatch(watchData) ? 5 : 3;
            }
            if (status != 2) {
                if (status != 3) {
                    return 0;
                }
                return app.getCurUser().isMeAdminByWatch(watchData) ? 1 : 4;
            }
        }
        return app.getCurUser().isMeAdminByWatch(watchData) ? 0 : 2;
    }

    public static boolean isCmccAlbumShown(BralalorApp app, String eid) {
        // When the first config switch is on, the answer is a stored per-eid string that must
        // equal "1", and a missing value counts as hidden. Otherwise the second config switch
        // decides alone.
        if (app.getCurWatchConfigData().isSwitch_cmcc_hcy_sim()) {
            return "1".equals(app.getStringValue(eid + "cmcc_album_show", ""));
        }
        return app.getCurWatchConfigData().isSwitch_hecaiyun_cmcc();
    }

    public static void updateRedPointState(List list, RecyclerView.Adapter adapter, String name, BralalorApp app, String eid) {
        // Only the first SettingBean whose name matches is updated, so every element up to that
        // match must be a SettingBean with a non-null name. Its red-dot flag comes from the
        // per-eid state that saveAlbumPoint sets, and a null adapter just skips the redraw.
        for (int i = 0; i < list.size(); i++) {
            if (((SettingBean) list.get(i)).getName().equals(name)) {
                ((SettingBean) list.get(i)).setShowRed(app.getBoolValue(eid + "hecaiyun_album_point_state", false));
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                    return;
                }
                return;
            }
        }
    }

    public static void saveAlbumPoint(BralalorApp app, String eid, String albumPoint) {
        // A null or empty point is ignored. A first point, or one that differs from the stored
        // point, is saved and raises the red-dot flag. An unchanged point leaves the flag as it
        // is, so a flag cleared elsewhere stays cleared.
        if (!TextUtils.isEmpty(albumPoint)) {
            String stringValue = app.getStringValue(eid + "hecaiyun_album_point", "");
            LogUtil.e("newPhoto:" + stringValue + ":" + albumPoint + ":" + eid);
            if (TextUtils.isEmpty(stringValue)) {
                app.setValue(eid + "hecaiyun_album_point", albumPoint);
                app.setValue(eid + "hecaiyun_album_point_state", true);
                return;
            } else if (!stringValue.equals(albumPoint)) {
                app.setValue(eid + "hecaiyun_album_point", albumPoint);
                app.setValue(eid + "hecaiyun_album_point_state", true);
            }
        }
    }

    public static void goBackOrFinish(WebView webView, Activity activity) {
        // Does nothing while the WebView is hidden. Otherwise it steps back in the history and
        // finishes the activity only when there is no history left.
        if (webView.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    public static void setViewsVisibility(WebView webView, WebView webView2, int visibility) {
        webView.setVisibility(visibility);
        webView2.setVisibility(visibility);
    }

    public static void setupWebView(WebView webView, final Context context, WebViewClient webViewClient, final Handler handler, final int loadedWhat) {
        // Autoplay without a user gesture is enabled before the shared settings helper runs. The
        // chrome client posts an empty message with loadedWhat to the handler each time progress
        // reaches 100.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebViewUtil.getInstance().initWebSettings(webView, context, "");
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    handler.sendEmptyMessage(loadedWhat);
                }
            }
        });
    }

    public static String decryptAesBase64(String base64, String key) {
        String decrypted = null;
        try {
            // Returns null when the input is not valid base64, when decryption throws, or when
            // AESUtil returns null. The same key string is passed as both key arguments.
            byte[] decode = Base64.decode(base64, Base64.NO_WRAP);
            byte[] decryptAESCBC = AESUtil.decryptAESCBC(decode, key, key);
            if (decryptAESCBC != null) {
                decrypted = new String(decryptAESCBC);
            }
        } catch (Exception e) {
        }
        return decrypted;
    }

    public static String buildTimestampedToken(String accessToken) {
        // Example: token "abc" at local timestamp T becomes the single-line base64 of "abc_T123".
        return Base64.encodeToString((accessToken + "_" + TimeUtil.getTimeStampLocal() + "123").getBytes(), Base64.NO_WRAP);
    }

    public static String urlDecode(String encoded) {
        // Null or empty input, and any decoding failure such as a malformed percent escape, is
        // logged and gives "". Example: "a%20b+c" decodes to "a b c", because URLDecoder also
        // turns plus signs into spaces.
        if (encoded != null && !encoded.equals("")) {
            try {
                return URLDecoder.decode(new String(encoded.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                LogUtil.e("toURLDecoded error:" + encoded, e);
                return "";
            }
        } else {
            LogUtil.e("toURLDecoded error:" + encoded);
            return "";
        }
    }

    public static void sendEidRequest(BralalorApp app, String url, String eid, Callback callback) {
        // Returns without calling the callback when the network service is not available.
        if (app.getNetService() != null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("EID", eid);
            jSONObject.put("source_type", 2);
            BaseVPInfo baseVPInfo = new BaseVPInfo(null, jSONObject.toJSONString(), app.getNetService().U0(), app.getToken());
            postEncryptedJson(baseVPInfo, url, callback);
        }
    }

    public static void postEncryptedJson(BaseVPInfo baseVPInfo, String url, Callback callback) {
        String json = baseVPInfo.getmInfo1();
        String key = baseVPInfo.getmInfo2();
        String token = baseVPInfo.getmInfo3();
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType parse = MediaType.parse("application/json; charset=utf-8");
        LogUtil.e("https:" + url + ":" + json);
        // The body is the base64 of the encrypted JSON with the token appended unencoded. The
        // callback runs later on an OkHttp worker thread.
        StringBuilder sb = new StringBuilder();
        sb.append(Base64.encodeToString(AESUtil.encryptAESCBC(json, key, key), Base64.NO_WRAP));
        sb.append(token);
        okHttpClient.newCall(new Request.Builder().url(url).post(RequestBody.create(parse, sb.toString())).build()).enqueue(callback);
    }
}
