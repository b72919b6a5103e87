/*
 * Routes app update checks and store navigation by device brand: isVivoDevice selects the
 * checkVivoUpdate and openVivoMarket paths, and every other brand goes through checkXiaomiUpdate
 * and promptXiaomiUpdate. Both checks report through ResultListener with an UpdateResult whose
 * fields are filled only when the store answers with status or code 0, so an empty result means no
 * usable update data. The checkVivoUpdate path signs a JSON request with SignUtils and posts it
 * asynchronously with OkHttp, so its result arrives on an OkHttp worker thread rather than the
 * caller's thread.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bralalor.client.R;
import com.xiaomi.market.sdk.k;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检查应用市场更新转接工具
 *
 * 为不同应用市场提供更新工具
 *
 */
public abstract class AppStoreUpdateUtils {

    /**
     * 检查更新，目前仅支持小米和VIVO应用市场
     *
     * @param context    上下文
     * @param resultListener 更新结果监听器
     */
    public static void checkAppUpdate(Context context, ResultListener resultListener) {
        // Only a brand that matches after lowercasing selects this branch; every other brand,
        // including a null Build.BRAND, uses checkXiaomiUpdate.
        if (isVivoDevice()) {
            checkVivoUpdate(context, resultListener);
        }else {
            checkXiaomiUpdate(context, resultListener);
        }
    }

    private static void checkXiaomiUpdate(Context context, ResultListener resultListener) {
        k.q(false);
        k.r(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, XiaomiUpdateInfo updateInfo) {
                LogUtil.i("AppStoreUpdateUtils onUpdateReturned " +
                        " updateStatus: " + updateStatus  +
                        "  updateInfo:" + updateInfo.updateInfo);
                //判断返回结果
                UpdateResult updateResult = new UpdateResult();
                // Any status other than 0 leaves the UpdateResult at its defaults, and that empty
                // result is still passed to the listener.
                if (updateStatus == 0) {
                    updateResult.versionCode = updateInfo.versionCode;
                    updateResult.versionName = updateInfo.versionName;
                    updateResult.updateInfo = updateInfo.updateInfo;
                    updateResult.downloadUrl = updateInfo.downloadUrl;
                }
                resultListener.onResult(updateResult);
            }
        });
        k.s(context, false);
    }

    private static void checkVivoUpdate(Context context, ResultListener resultListener) {
        OkHttpClient httpClient = new OkHttpClient();
        // The same timestamp goes into both the request body and the signature, so both must come
        // from this one value.
        long timestamp = System.currentTimeMillis();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", "sample_publisher");
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("method", "get-online-version");
        jsonObject.put("bizParam", SignUtils.buildCommonParams());
        String sign = SignUtils.buildSign("sample_publisher", timestamp, "get-online-version");
        jsonObject.put("sign", sign);
        LogUtil.i("AppStoreUpdateUtils reqJson = " + jsonObject.toJSONString());
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toJSONString());
        // The base address comes from the bralalor.appversion.url system property when it is set,
        // otherwise from the built-in default host, and the fixed gateway path is appended to it.
        Request request = new Request.Builder()
                .url(System.getProperty("bralalor.appversion.url", "https://developer-api.vivo.com.cn") + "/gateway/developer/app/publish/v1/get-online-version")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("AppStoreUpdateUtils onFailure IOException = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                UpdateResult updateResult = new UpdateResult();
                try {
                    String responseBody = response.body().string();
                    LogUtil.i("AppStoreUpdateUtils onResponse response = " + responseBody);
                    JSONObject json = (JSONObject) JSONValue.parse(responseBody);
                    // The casts throw if a field is missing or has an unexpected type, and
                    // versionCode must be a numeric string; each such exception lands in the catch
                    // block below.
                    int code = (int) json.get("code");
                    if (code == 0) {
                        JSONObject dataJson = (JSONObject) json.get("data");
                        updateResult.versionCode = Integer.parseInt((String) dataJson.get("versionCode"));
                        updateResult.versionName = (String) dataJson.get("versionName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting discards any fields set before the exception, so the listener
                    // never receives a half-filled result from this callback.
                    updateResult = new UpdateResult();
                }
                resultListener.onResult(updateResult);
            }
        });
    }

    public static boolean isVivoDevice() {
        // Lowercasing before the comparison makes the brand match regardless of letter case.
        return (Build.BRAND != null && Build.BRAND.toLowerCase().equals("vivo"));
    }

    public static boolean isXiaomiDevice(){
        // Either of two brand strings counts here, each compared after lowercasing.
        return (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("xiaomi")
                || Build.BRAND.toLowerCase().equals("redmi")));
    }

    /**
     * 启动小米更新，非小米设备提示到通知栏查看下载进度
     *
     * @param context   上下文
     */
    private static void promptXiaomiUpdate(Context context) {
         k.m();
         // openAppStoreDetail sends every brand not matched by isVivoDevice here, so devices
         // outside isXiaomiDevice also get a toast pointing to the notification shade for download
         // progress.
         if (!isXiaomiDevice()){
             ToastUtil2.show(context, context.getString(R.string.get_download_progress_in_notification));
         }
    }

    /**
     * 打开应用商店详情或更新页
     *
     * @param context   上下文
     */
    public static void openAppStoreDetail(Context context) {
        if (isVivoDevice()) {
            openVivoMarket(context);
        }else {
            promptXiaomiUpdate(context);
        }
    }

    /**
     * 打开VIVO应用商店详情页
     *
     * @param context   上下文
     */
    private static void openVivoMarket(Context context) {
        Intent intent = new Intent();
        // The details URI carries this app's own package name, so the store opens this app's page.
        intent.setData(Uri.parse("vivomarket://details?id=" + context.getPackageName() + "&th_name=self_update"));//跳转应用详情
        intent.setPackage("com.bbk.appstore");
        // NEW_TASK allows starting from a non-activity Context; if no activity in the target
        // package handles the intent, startActivity throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
