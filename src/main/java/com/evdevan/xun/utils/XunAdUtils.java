/*
 * Fetches an ad configuration from the server at most about once a day, stores its fields in the
 * app's preferences, and decides whether the ad may be shown. Data flows from checkGetAdsParams,
 * which reads the stored request timestamp, to getAdsParams, which posts an encrypted JSON body
 * asynchronously. On an RC of 1 the callback passes "PL" to dispatchAdsResult, and
 * analysisAdsResult writes each field it finds and then refreshes that timestamp. checkShowAds
 * reads those preferences, a privacy flag and a last-display timestamp that this class only reads.
 * The banner helpers filter expired banner entries and set up a banner view.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.welderex.wear.ServerConfig;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.utils.GlideImageLoader;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BannerInfo;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XunAdUtils {
    private static final String TAG = "XunAdUtils ";


    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day; the product fits in an int before it is widened
     * to long.
     */
    private static final long SPLASH_REQ_INTERVAL = 24 * 3600 * 1000;

    /**
     * Package-private entry point reached from the response callback in getAdsParams with the "PL"
     * object.
     */
    static void dispatchAdsResult(BralalorApp mApp, net.minidev.json.JSONObject jsonObject) {
        analysisAdsResult(mApp,jsonObject);
    }
    /**
     * Each key found under "location_icon" overwrites one preference, and absent keys leave
     * earlier values in place, so a partial payload leaves old and new fields side by side.
     */
    private static void analysisAdsResult(BralalorApp mApp, net.minidev.json.JSONObject jsonObject) {
        if (jsonObject.containsKey("location_icon")){
            //广告
            JSONObject ads_location_icon = (JSONObject)jsonObject.get("location_icon");
            String content_text;//文案
            String content_image_url;//图片路径
            String content_target_url;//跳转路径
            String content_expiration_time;//过期时间
            int content_display_iterval;//间隔时间(单位:分钟)
            int content_display_time_per_day;//每天展示次数
            String content_text_color;//文案颜色
            String content_bg_color;//底框颜色
            int content_type;//广告类型
            String content_appid;//小程序id
            String content_username;//小程序用户名
            String content_path;//拉起小程序页面的路径
            String content_mini_type;//拉起小程序类型


            if (ads_location_icon.containsKey("content")){
                content_text = (String)ads_location_icon.get("content");
                mApp.setValue("share_pref_xun_ads_content",content_text);
            }
            if (ads_location_icon.containsKey("imgUrl")){
                content_image_url = (String)ads_location_icon.get("imgUrl");
                mApp.setValue("share_pref_xun_ads_image_url",content_image_url);
            }
            if (ads_location_icon.containsKey("targUrl")){
                content_target_url = (String)ads_location_icon.get("targUrl");
                mApp.setValue("share_pref_xun_ads_target_url",content_target_url);
            }
            if (ads_location_icon.containsKey("expirationTime")){
                content_expiration_time = (String)ads_location_icon.get("expirationTime");
                mApp.setValue("share_pref_xun_ads_expiration_time",content_expiration_time);
            }
            if (ads_location_icon.containsKey("interval")){
                content_display_iterval = (int)ads_location_icon.get("interval");
                mApp.setValue("share_pref_xun_ads_display_interval",content_display_iterval);
            }
            if (ads_location_icon.containsKey("displays")){
                content_display_time_per_day = (int)ads_location_icon.get("displays");
                mApp.setValue("share_pref_xun_ads_display_time_per_day",content_display_time_per_day);
            }
            if (ads_location_icon.containsKey("color")){
                content_text_color = (String)ads_location_icon.get("color");
                mApp.setValue("share_pref_xun_ads_text_color",content_text_color);
            }
            if (ads_location_icon.containsKey("bgColor")){
                content_bg_color = (String)ads_location_icon.get("bgColor");
                mApp.setValue("share_pref_xun_ads_bg_color",content_bg_color);
            }
            if (ads_location_icon.containsKey("type")){
                content_type = (int)ads_location_icon.get("type");
                mApp.setValue("share_pref_xun_ads_type",content_type);
            }
            if (ads_location_icon.containsKey("appId")){
                content_appid = (String)ads_location_icon.get("appId");
                mApp.setValue("share_pref_xun_ads_appid",content_appid);
            }
            if (ads_location_icon.containsKey("userName")){
                content_username = (String)ads_location_icon.get("userName");
                mApp.setValue("share_pref_xun_ads_username",content_username);
            }
            if (ads_location_icon.containsKey("path")){
                content_path = (String)ads_location_icon.get("path");
                mApp.setValue("share_pref_xun_ads_path",content_path);
            }
            if (ads_location_icon.containsKey("miniprogramType")){
                content_mini_type = (String)ads_location_icon.get("miniprogramType");
                mApp.setValue("share_pref_xun_ads_mini_type",content_mini_type);
            }

        }

        // This runs even when "location_icon" is missing, so any RC 1 response restarts the
        // 24-hour window; the same value is sent back as updateTime on the next request.
        String tmp_time = TimeUtil.getTimeStampLocal();
        mApp.setValue("share_pref_xun_ads_req_timestamp",tmp_time);
    }

    /**
     * Requests when no timestamp is stored or when getChatTime's result reaches
     * SPLASH_REQ_INTERVAL; e.g. 90,000,000 ≥ 86,400,000 requests, 3,600,000 does not. The
     * timestamp is written only after a parsed RC 1 reply, so a failed request is retried on the
     * next call.
     */
    static public void checkGetAdsParams(BralalorApp mApp, Context mContext,String userToken,String mTimeOffset){
        String curTime = mApp.getStringValue("share_pref_xun_ads_req_timestamp", "");
        boolean isNeedReq = false;
        if (TextUtils.isEmpty(curTime)) {
            isNeedReq = true;
        } else {
            if (TimeUtil.getChatTime(curTime) < SPLASH_REQ_INTERVAL) {
                isNeedReq = false;
            } else {
                isNeedReq = true;
            }
        }
        if (isNeedReq){
            getAdsParams(mApp,mContext,userToken,mTimeOffset);
        }
    }
    /**
     * Three gates in order: privacy agreement must be 1, then expiration, then display interval;
     * with no expiration and no last-display time stored, the ad is allowed.
     */
    static public boolean checkShowAds(BralalorApp mApp){
        if (mApp.getIntValue("share_pref_privacy_agree", 0) != 1) {
            return false;
        }
        String content_expiration_time = mApp.getStringValue("share_pref_xun_ads_expiration_time","");
        if (!TextUtils.isEmpty(content_expiration_time)){
            // Any positive result for the stored expiration time hides the ad; zero or negative
            // lets the interval check run.
            long mDiff = TimeUtil.getChatTime(content_expiration_time);
            if (mDiff>0){
                LogUtil.e(TAG+ ":" + content_expiration_time);
                return false;
            }
        }

        String lastShowTime = mApp.getStringValue("share_pref_xun_ads_last_display_timestamp","");
        // Falls back to 24*60 = 1440 minutes when the server never sent "interval".
        int content_display_iterval = mApp.getIntValue("share_pref_xun_ads_display_interval",24*60);
        if (!TextUtils.isEmpty(lastShowTime)){
            long mDiff = TimeUtil.getChatTime(lastShowTime);
            // Minutes to milliseconds: 1440 gives 86,400,000 and 30 gives 1,800,000; the ad stays
            // hidden while getChatTime of the last display is below that.
            long mInteralTime = content_display_iterval*60*1000L;
            if (mDiff<mInteralTime){
                LogUtil.e(TAG+ ":" + lastShowTime + ":" + content_display_iterval);
                return false;
            }
        }
        return true;
    }
    /**
     * Body holds the focused watch's city if known, updateTime (empty on the first request) and
     * one EID/version pair for each watch. The reply is handled on OkHttp's background thread, so
     * preferences are written off the caller's thread.
     */
    static public void getAdsParams(final BralalorApp mApp, Context mContext,String userToken,String mTimeOffset){
        SystemUtils.getDeviceInfo(mContext);
        String mCity = "";
        if (mApp.getCurUser().getFocusWatch() != null && mApp.getCurUser().getFocusWatch().getCurLocation() != null) {
            mCity = mApp.getCurUser().getFocusWatch().getCurLocation().getCity();
        } else {
            mCity  = "";
        }
        OkHttpClient client = new OkHttpClient();
        String url =  ServerConfig.getInstance().getServerUrl()+"/resource/v2/pulls/data";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        net.minidev.json.JSONObject exObj = new net.minidev.json.JSONObject();
        // The city key is left out entirely when no city is known, rather than sent empty.
        if (!TextUtils.isEmpty(mCity)){
            exObj.put("city",mCity);
        }
        exObj.put("updateTime", mApp.getStringValue("share_pref_xun_ads_req_timestamp",""));
        net.minidev.json.JSONArray devices = new net.minidev.json.JSONArray();
        // With no watch list an empty "devices" array is still sent.
        if (mApp.getCurUser() != null && mApp.getCurUser().getWatchList() != null){
            for (WatchData item:
                    mApp.getCurUser().getWatchList()) {
                net.minidev.json.JSONObject devItem = new net.minidev.json.JSONObject();
                devItem.put("EID", item.getEid());
                devItem.put("deviceVer", item.getVerCur());
                devices.add(devItem);
            }
        }

        exObj.put("devices", devices);

        LogUtil.i(TAG + " reqJson = " + exObj.toJSONString());
        // the token serves as both AES key and IV; the last argument is appended to the encrypted body
        RequestBody body = RequestBody.create(JSON, Base64.encodeToString(AESUtil.encryptAESCBC(exObj.toJSONString(), userToken, userToken), Base64.NO_WRAP)+mTimeOffset);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once; callers get no result and cannot tell when or whether
        // preferences changed.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure is only logged; no timestamp is written, so the next check
                // requests again.
                LogUtil.i(TAG + " IOException = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    LogUtil.i(TAG+"results = "+responseStr);
                    // A body that is not a JSON object makes the cast or containsKey throw, which
                    // the catch below swallows.
                    net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(responseStr);
                    if(jsonObject.containsKey("RC")){
                        int code = (int)jsonObject.get("RC");

                        // Any other RC value is ignored, leaving stored ad fields and the
                        // timestamp unchanged.
                        if (code == 1){
                            XunAdUtils.dispatchAdsResult(mApp,(net.minidev.json.JSONObject)jsonObject.get("PL"));
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses a JSON array of banner objects, converts each to BannerInfo with Gson, and keeps
     * those not yet expired in input order; an empty array gives an empty list.
     */
    public static ArrayList<BannerInfo> onFilterBannerArray(String json){
        JSONArray jsonArray = (JSONArray) JSONValue.parse(json);
        ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();
        for (Object bannerItem : jsonArray) {
            /**
             * Banner data model
             */
            BannerInfo bannerInfo = new Gson().fromJson(bannerItem.toString(), BannerInfo.class);
            // A difference of exactly zero counts as still valid; only negative values are
            // skipped.
            long mDiff = TimeUtil.compareToDiffForTwoTime(TimeUtil.getTimeStampLocal(),bannerInfo.getExpirationTime());
            if (mDiff<0){
                LogUtil.d(TAG + ":" + bannerInfo);
                continue;
            }
            bannerInfoList .add(bannerInfo);
        }
        return bannerInfoList;
    }

    /**
     * Sets style, loader, page animation and 5000 ms autoplay before setImages and start, so the
     * banner renders with these settings; 1 and 6 are passed as raw library constants.
     */
    public static void setBannerViewByInfo(Banner layoutBanner,ArrayList<String> bannerList){
        layoutBanner.setBannerStyle(1);
        layoutBanner.setImageLoader(new GlideImageLoader());
        layoutBanner.setBannerAnimation(Transformer.DepthPage);
        layoutBanner.isAutoPlay(true);
        layoutBanner.setDelayTime(5000);
        layoutBanner.setIndicatorGravity(6);
        layoutBanner.setImages(bannerList);
        layoutBanner.start();
    }
}
