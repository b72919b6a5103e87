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
    public static int getWatchPermission(BralalorApp app, WatchData watchData, int i) {
        if (i != 0) {
            if (i == 1) {
                return app.getCurUser().isMeAdminByWatch(watchData) ? 5 : 3;
            }
            if (i != 2) {
                if (i != 3) {
                    return 0;
                }
                return app.getCurUser().isMeAdminByWatch(watchData) ? 1 : 4;
            }
        }
        return app.getCurUser().isMeAdminByWatch(watchData) ? 0 : 2;
    }

    public static boolean isCmccAlbumShown(BralalorApp app, String str) {
        if (app.getCurWatchConfigData().isSwitch_cmcc_hcy_sim()) {
            return "1".equals(app.getStringValue(str + "cmcc_album_show", ""));
        }
        return app.getCurWatchConfigData().isSwitch_hecaiyun_cmcc();
    }

    public static void updateRedPointState(List list, RecyclerView.Adapter adapter, String str, BralalorApp app, String str2) {
        for (int i = 0; i < list.size(); i++) {
            if (((SettingBean) list.get(i)).getName().equals(str)) {
                ((SettingBean) list.get(i)).setShowRed(app.getBoolValue(str2 + "hecaiyun_album_point_state", false));
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                    return;
                }
                return;
            }
        }
    }

    public static void saveAlbumPoint(BralalorApp app, String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            String stringValue = app.getStringValue(str + "hecaiyun_album_point", "");
            LogUtil.e("newPhoto:" + stringValue + ":" + str2 + ":" + str);
            if (TextUtils.isEmpty(stringValue)) {
                app.setValue(str + "hecaiyun_album_point", str2);
                app.setValue(str + "hecaiyun_album_point_state", true);
                return;
            } else if (!stringValue.equals(str2)) {
                app.setValue(str + "hecaiyun_album_point", str2);
                app.setValue(str + "hecaiyun_album_point_state", true);
            }
        }
    }

    public static void goBackOrFinish(WebView webView, Activity activity) {
        if (webView.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    public static void setViewsVisibility(WebView webView, WebView webView2, int i) {
        webView.setVisibility(i);
        webView2.setVisibility(i);
    }

    public static void setupWebView(WebView webView, final Context context, WebViewClient webViewClient, final Handler handler, final int i) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebViewUtil.getInstance().initWebSettings(webView, context, "");
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    handler.sendEmptyMessage(i);
                }
            }
        });
    }

    public static String decryptAesBase64(String str, String str2) {
        String str3 = null;
        try {
            byte[] decode = Base64.decode(str, 2);
            byte[] decryptAESCBC = AESUtil.decryptAESCBC(decode, str2, str2);
            if (decryptAESCBC != null) {
                str3 = new String(decryptAESCBC);
            }
        } catch (Exception e) {
        }
        return str3;
    }

    public static String buildTimestampedToken(String str) {
        return Base64.encodeToString((str + "_" + TimeUtil.getTimeStampLocal() + "123").getBytes(), 2);
    }

    public static String urlDecode(String str) {
        if (str != null && !str.equals("")) {
            try {
                return URLDecoder.decode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                LogUtil.e("toURLDecoded error:" + str, e);
                return "";
            }
        } else {
            LogUtil.e("toURLDecoded error:" + str);
            return "";
        }
    }

    public static void sendEidRequest(BralalorApp app, String url, String str, Callback callback) {
        if (app.getNetService() != null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("EID", str);
            jSONObject.put("source_type", 2);
            BaseVPInfo baseVPInfo = new BaseVPInfo(null, jSONObject.toJSONString(), app.getNetService().U0(), app.getToken());
            postEncryptedJson(baseVPInfo, url, callback);
        }
    }

    public static void postEncryptedJson(BaseVPInfo baseVPInfo, String str, Callback callback) {
        BaseVPInfo baseVPInfo2 = baseVPInfo;
        String str2 = str;
        String str3 = baseVPInfo2.getmInfo1();
        String str4 = baseVPInfo2.getmInfo2();
        String str5 = baseVPInfo2.getmInfo3();
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType parse = MediaType.parse("application/json; charset=utf-8");
        LogUtil.e("https:" + str2 + ":" + str3);
        StringBuilder sb = new StringBuilder();
        sb.append(Base64.encodeToString(AESUtil.encryptAESCBC(str3, str4, str4), 2));
        sb.append(str5);
        okHttpClient.newCall(new Request.Builder().url(str2).post(RequestBody.create(parse, sb.toString())).build()).enqueue(callback);
    }
}
