/*
 * Decides from stored preferences whether splash and interaction ads may be shown, fetches ad
 * settings from the server and stores them, and tracks which provider has been marked as shown.
 * requestAdsParamsOncePerDay checks share_pref_ads_req_timestamp with isRequestedToday, then
 * fetchAdsParams posts an encrypted request. Its asynchronous response goes through applyAdsConfig
 * into saveAdsConfig, which writes the keys read by shouldShowSplashAd, shouldShowInteractionAd
 * and getAdProvider, and writes the request timestamp last. fetchServerUpdates starts a fetch that
 * skips the daily check when the server reports a changed poster value. The static
 * providerShowCounts map is shared by markProviderShown, which creates it on first use, and
 * refreshAdProvider, which does nothing until it exists.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ConfigData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XunAdUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AdsConfig {
    /**
     * Holds only the values 0 and 1: initProviderCounts seeds five keys with 0 and
     * markProviderShown sets one key to 1. It stays null until markProviderShown first runs.
     */
    private static Map<String, Integer> providerShowCounts;

    /**
     * Returns true only when every gate passes: privacy agreed (value exactly 1), a non-zero
     * interaction show flag, enough time since the last display, fewer displays today than the
     * daily maximum, and a provider other than "evdevan". The provider comes from getAdProvider,
     * which depends on the splash show flag, not the interaction flag. When that flag is not 1 it
     * returns null, which does not equal "evdevan" and so does not block the result.
     */
    public static boolean shouldShowInteractionAd(BralalorApp app) {
        if (app.getIntValue("share_pref_privacy_agree", 0) != 1) {
            return false;
        }
        if (app.getIntValue("share_pref_ads_interaction_show_flag", 0) == 0) {
            return false;
        }
        String lastTimeStr = app.getStringValue("share_pref_ads_interaction_last_display_timestamp", "");
        // The interval defaults to 86400 and is multiplied by 1000 before it is compared with the
        // elapsed value from getChatTime, so the default becomes 86,400,000. Using 1000L makes the
        // product a long; for a stored interval of 3,000,000 an int product would overflow past
        // 2,147,483,647.
        int minInterval = app.getIntValue("share_pref_ads_interaction_min_display_interval", 86400);
        // With no stored last display the interval check is skipped, so that check never holds
        // back the first display.
        if (!TextUtils.isEmpty(lastTimeStr)) {
            long subTime = TimeUtil.getChatTime(lastTimeStr);
            if (subTime < (minInterval * 1000L)) {
                return false;
            }
        }
        int maxDisplayPerDay = app.getIntValue("share_pref_ads_interaction_displays_per_day", 1);
        String lastTimeInfo = app.getStringValue("share_pref_ads_interaction_display_times", "");
        if (!TextUtils.isEmpty(lastTimeInfo)) {
            // stored as "<day>_<count>"
            String[] arrTimeInfo = lastTimeInfo.split("_");
            // A stored value with no underscore makes index 1 throw
            // ArrayIndexOutOfBoundsException, and a non-numeric count throws
            // NumberFormatException; this method catches neither.
            int times = Integer.parseInt(arrTimeInfo[1]);
            // The count limits the display only when compareTodayToLastInfo returns true for the
            // stored day part; otherwise the stored count is ignored. With the default maximum of
            // 1, a stored count of 1 blocks the display whenever that check is true.
            if (TimeUtil.compareTodayToLastInfo(arrTimeInfo[0])) {
                if (times >= maxDisplayPerDay) {
                    return false;
                }
            }
        }
        // getAdProvider yields "evdevan" when the splash flag is 1 but no provider was ever saved,
        // so an unset provider suppresses the ad.
        String provider = AdsConfig.getAdProvider(app);
        if ("evdevan".equals(provider)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored state, or 0 when the key is absent; saveAdsConfig does not write this
     * key.
     */
    public static int getBytedanceSplashSupportState(BralalorApp app) {
        return app.getIntValue("share_pref_ads_bytedance_splash_support_state_3614", 0);
    }

    /**
     * Applies the same five gates as shouldShowInteractionAd, but to the splash keys
     * share_pref_ads_show_flag, share_pref_ads_last_display_timestamp,
     * share_pref_ads_min_display_interval, share_pref_ads_displays_per_day and
     * share_pref_ads_display_times. Because a flag of 0 is rejected before the provider is looked
     * up, the null case of getAdProvider cannot be reached here.
     */
    public static boolean shouldShowSplashAd(BralalorApp app) {
        if (app.getIntValue("share_pref_privacy_agree", 0) != 1) {
            return false;
        }
        if (app.getIntValue("share_pref_ads_show_flag", 0) == 0) {
            return false;
        }
        String lastTimeStr = app.getStringValue("share_pref_ads_last_display_timestamp", "");
        int minInterval = app.getIntValue("share_pref_ads_min_display_interval", 86400);
        if (!TextUtils.isEmpty(lastTimeStr)) {
            long subTime = TimeUtil.getChatTime(lastTimeStr);
            if (subTime < (minInterval * 1000L)) {
                return false;
            }
        }
        int maxDisplayPerDay = app.getIntValue("share_pref_ads_displays_per_day", 1);
        String lastTimeInfo = app.getStringValue("share_pref_ads_display_times", "");
        if (!TextUtils.isEmpty(lastTimeInfo)) {
            // stored as "<day>_<count>"
            String[] arrTimeInfo = lastTimeInfo.split("_");
            int times = Integer.parseInt(arrTimeInfo[1]);
            if (TimeUtil.compareTodayToLastInfo(arrTimeInfo[0])) {
                if (times >= maxDisplayPerDay) {
                    return false;
                }
            }
        }
        String provider = AdsConfig.getAdProvider(app);
        if ("evdevan".equals(provider)) {
            return false;
        }
        return true;
    }

   
    public static void setPrivacyAgreed(boolean agree) {
    }

    /**
     * Skips the network call when share_pref_ads_req_timestamp already falls on today. Only the
     * end of saveAdsConfig writes that key, after a response with RC 1, so a failed or rejected
     * request leaves it unchanged and the next call tries again. The key and tail go to
     * fetchAdsParams unchanged.
     */
    public static void requestAdsParamsOncePerDay(BralalorApp app, Context ctx, String key, String tail) {
        String lastTimestamp = "share_pref_ads_req_timestamp";
        if (AdsConfig.isRequestedToday(app, lastTimestamp)) {
            LogUtil.e("XunAdSplashUtils : go retrun!");
            return;
        }
        fetchAdsParams(app, ctx, key, tail);
    }

    /**
     * Copies each field present in the payload into its preference key; absent fields keep their
     * previously stored values. The casts require numbers to arrive as Integer and ids as String,
     * otherwise ClassCastException propagates. In the response callback that exception is caught,
     * so fields already written stay in place and the timestamp at the end is skipped, and the
     * day's request is not marked as done.
     */
    private static void saveAdsConfig(BralalorApp app, JSONObject msgObject) {
        if (msgObject.containsKey("show_flag")) {
            app.setValue("share_pref_ads_show_flag", ((Integer) msgObject.get("show_flag")).intValue());
        }
        if (msgObject.containsKey("provider")) {
            app.setValue("share_pref_ads_provider", ((String) msgObject.get("provider")));
        }
        if (msgObject.containsKey("displays_per_day")) {
            app.setValue("share_pref_ads_displays_per_day", ((Integer) msgObject.get("displays_per_day")).intValue());
        }
        if (msgObject.containsKey("min_display_interval")) {
            app.setValue("share_pref_ads_min_display_interval", ((Integer) msgObject.get("min_display_interval")).intValue());
        }
        if (msgObject.containsKey("baidu_splash_id")) {
            app.setValue("share_pref_ads_baidu_splash_id", ((String) msgObject.get("baidu_splash_id")));
        }
        if (msgObject.containsKey("gdt_splash_id")) {
            app.setValue("share_pref_ads_gdt_splash_id", ((String) msgObject.get("gdt_splash_id")));
        }
        if (msgObject.containsKey("bytedance_splash_id")) {
            app.setValue("share_pref_ads_bytedance_splash_id", ((String) msgObject.get("bytedance_splash_id")));
        }
        if (msgObject.containsKey("adroipoly_splash_id")) {
            app.setValue("share_pref_ads_adroipoly_splash_id", ((String) msgObject.get("adroipoly_splash_id")));
        }
        if (msgObject.containsKey("reaper_splash_id")) {
            app.setValue("share_pref_ads_reaper_splash_id", ((String) msgObject.get("reaper_splash_id")));
        }

        // The nested interaction object is read only when present, and a key missing inside it
        // again keeps the stored value.
        if (msgObject.containsKey("interaction")) {
            JSONObject interactionObject = (JSONObject) msgObject.get("interaction");
            if (interactionObject.containsKey("show_flag")) {
                app.setValue("share_pref_ads_interaction_show_flag", ((Integer) interactionObject.get("show_flag")).intValue());
            }
            if (interactionObject.containsKey("displays_per_day")) {
                app.setValue("share_pref_ads_interaction_displays_per_day", ((Integer) interactionObject.get("displays_per_day")).intValue());
            }
            if (interactionObject.containsKey("min_display_interval")) {
                app.setValue("share_pref_ads_interaction_min_display_interval", ((Integer) interactionObject.get("min_display_interval")).intValue());
            }
            if (interactionObject.containsKey("gdt_interaction_id")) {
                app.setValue("share_pref_ads_gdt_interaction_id", ((String) interactionObject.get("gdt_interaction_id")));
            }
            if (interactionObject.containsKey("bytedance_interaction_id")) {
                app.setValue("share_pref_interaction_bytedance_ads_id", ((String) interactionObject.get("bytedance_interaction_id")));
            }
            if (interactionObject.containsKey("reaper_interaction_id")) {
                app.setValue("share_pref_ads_reaper_interaction_id", ((String) interactionObject.get("reaper_interaction_id")));
            }
            if (interactionObject.containsKey("show_view")) {
                app.setValue("share_pref_ads_show_view", ((String) interactionObject.get("show_view")));
            }
        }

        // Written last, so it marks a fully applied payload. isRequestedToday parses this value
        // with TimeUtil.getDataFromTimeStamp and takes its first 8 characters as the day, so the
        // format from getTimeStampLocal must suit both.
        app.setValue("share_pref_ads_req_timestamp", TimeUtil.getTimeStampLocal());
    }

    /**
     * Acts only after markProviderShown has created the map: if the current provider's count is 0,
     * it is marked as shown. A null provider, or one with no map entry, changes nothing, because
     * HashMap.get returns null for such keys.
     */
    public static void refreshAdProvider(BralalorApp app) {
        String ap = AdsConfig.getAdProvider(app);
        if (providerShowCounts != null && providerShowCounts.get(ap) != null) {
            if (providerShowCounts.get(ap).intValue() == 0) {
                AdsConfig.markProviderShown(app);
            }
        }
    }

    /**
     * Package-level entry that the response callback uses to persist a payload; it adds no checks
     * of its own.
     */
    static void applyAdsConfig(BralalorApp app, JSONObject param) {
        AdsConfig.saveAdsConfig(app, param);
    }

    /**
     * Unlike requestAdsParamsOncePerDay, this always fetches without consulting the request
     * timestamp; fetchServerUpdates calls it when the poster value changes.
     */
    static void requestAdsParams(BralalorApp app, Context ctx, String key, String tail) {
        AdsConfig.fetchAdsParams(app, ctx, key, tail);
    }

    /**
     * Builds a JSON request from the device info string and, only when non-empty, the country
     * code, the focused watch's city and the stored oaid. It then encrypts the request,
     * Base64-encodes it, appends tail and POSTs it to the server's base URL plus /splash/setting.
     * Because the call goes through enqueue, this method returns before any settings are stored,
     * and the response is handled on an OkHttp callback thread.
     */
    private static void fetchAdsParams(final BralalorApp app, final Context mCtx, final String key, final String tail
    ) {
        String ads = SystemUtils.getDeviceInfo(mCtx);

        String deviceCity = "";
        // The city stays empty unless a focus watch and its current location both exist.
        if (app.getCurUser().getFocusWatch() != null) {
            if (app.getCurUser().getFocusWatch().getCurLocation() != null) {
                deviceCity = app.getCurUser().getFocusWatch().getCurLocation().getCity();
            }

        }
        String countryZipCode2 = SystemUtils.getCountryZipCode2(mCtx);
        String oaid = app.getStringValue("share_pref_oaid", "");

        final OkHttpClient client = new OkHttpClient();
        String url = ServerConfig.getInstance().getBaseUrl() + "/splash/setting";
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        JSONObject reqJson = new JSONObject();
        reqJson.put("ads", ads);
        if (!TextUtils.isEmpty(countryZipCode2)) {
            reqJson.put("country_code", countryZipCode2);
        }
        if (!TextUtils.isEmpty(deviceCity)) {
            reqJson.put("city", deviceCity);
        }
        if (!TextUtils.isEmpty(oaid)) {
            reqJson.put("oaid", oaid);
        }

        LogUtil.e("XunAdSplashUtils  url = " + url);
        LogUtil.i("XunAdSplashUtils  reqJson = " + reqJson.toJSONString());
        app.sdcardLog("one_post_sd_info:getAdsParams:reqjson:" + reqJson.toJSONString());
        // the key is used as both AES key and IV; the tail is appended unencrypted
        String param = Base64.encodeToString(AESUtil.encryptAESCBC(reqJson.toJSONString(), key, key),
                Base64.NO_WRAP) + tail;
        // Base64.NO_WRAP keeps the encoded text on one line, so the tail follows the ciphertext
        // directly in the body.
        RequestBody body = RequestBody.create(type, param);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged and nothing is stored, so share_pref_ads_req_timestamp
                // keeps its old value.
                LogUtil.i("XunAdSplashUtils  IOException = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {

                    String results = response.body().string();
                    LogUtil.i("XunAdSplashUtils results = " + results);
                    app.sdcardLog("one_post_sd_info:getAdsParams:response:" + results);
                    JSONObject respJson = (JSONObject) JSONValue.parse(results);
                    // Settings are applied only when RC is present and is the Integer 1; any other
                    // value leaves preferences untouched. A body that does not parse to a JSON
                    // object, an RC of another type, or any exception while applying PL is caught
                    // below.
                    if (respJson.containsKey("RC") && ((Integer) respJson.get("RC")).intValue() == 1) {
                        AdsConfig.applyAdsConfig(app,(JSONObject) respJson.get("PL"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null whenever share_pref_ads_show_flag is not exactly 1, and "evdevan" when the flag
     * is 1 but no provider has been stored; both show checks above treat "evdevan" as no ad.
     */
    public static String getAdProvider(BralalorApp app) {
        if (app.getIntValue("share_pref_ads_show_flag", 0) == 1) {
            return app.getStringValue("share_pref_ads_provider", "evdevan");
        }
        return null;
    }

    /**
     * Sends a cloud message carrying the last stored localTime, but only while the net service
     * exists, is connected and auto-login is set; otherwise it does nothing. The callback compares
     * the returned poster and appConfig strings with stored copies. On a change it stores the new
     * value and starts the matching refresh, so an unchanged value triggers nothing.
     */
    public static void fetchServerUpdates(BralalorApp app, final Activity activity) {
        if (app.getNetService() != null) {
            if (app.getNetService().isConnected() && app.isAutoLogin()) {
                MyMsgData bgPostData = new MyMsgData();
                bgPostData.setCallback(new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject request, JSONObject response) {
                        JSONObject jsonObject = (JSONObject) response.get("PL");
                        // A response without PL is ignored. A returned localTime replaces the
                        // stored one and is sent back on the next call.
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("localTime")) {
                                String localTime = (String) jsonObject.get("localTime");
                                app.setValue("localTime", localTime);
                            }
                            if (jsonObject.containsKey("poster")) {
                                String poster = (String) jsonObject.get("poster");
                                String laspushs = app.getStringValue("poster", "");
                                // The isEmpty test fires whenever nothing is stored yet, so the
                                // first response with a poster always refreshes, even when stored
                                // "" meets a received "".
                                if (laspushs.isEmpty() || !laspushs.equals(poster)) {
                                    app.setValue("poster", poster);
                                    // Three refreshes run in sequence: this class's settings fetch
                                    // without the daily check, the XunAdUtils fetch with the same
                                    // key and token, and the app's ad update. The first returns
                                    // before its response arrives.
                                    requestAdsParams(app, activity, app.getNetService().aesKey, app.getToken());
                                    XunAdUtils.getAdsParams(app, activity, app.getNetService().aesKey, app.getToken());
                                    app.getAdUpdateData();
                                }
                            }
                            if (jsonObject.containsKey("appConfig")) {
                                String appConfig = (String) jsonObject.get("appConfig");
                                String laspushs = app.getStringValue("appConfig", "");
                                if (laspushs.isEmpty() || !laspushs.equals(appConfig)) {
                                    app.setValue("appConfig", appConfig);
                                    String configVersion = ConfigData.getAssertsCfgVersion(activity);
                                    String curVersion = ConfigData.getLocalCfgVersion(activity);
                                    LogUtil.e("configData:"+configVersion+":"+curVersion);
                                    // The locally stored version is sent unless it is "0", in
                                    // which case the bundled asset version is used; for example, a
                                    // local "0" sends the asset version.
                                    if (!curVersion.equals("0")) {
                                        configVersion = curVersion;
                                    }

                                    app.requestCfgUpdate(activity, app.getNetService().getEncryptKey(), app.getToken(), configVersion);
                                }
                            }
                        }
                    }
                });


                JSONObject bgJson = new JSONObject();
                // An empty string is sent when no localTime has been stored yet.
                String localTime = app.getStringValue("localTime", "");
                bgJson.put("localTime", localTime);

                bgPostData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(61051, TimeUtil.generateMsgSN(), app.getToken(), null, null, bgJson));
                if (app.getNetService() != null) {
                    app.getNetService().sendNetMsg(bgPostData);
                }
            }
        }
    }


    /**
     * Creates the map on first use, then sets the current provider's entry to 1 for the four
     * providers with branches, calling the matching prepare method first for three of them. Any
     * other provider, including null and "evdevan", leaves the map unchanged.
     */
    public static void markProviderShown(BralalorApp app) {
        if (providerShowCounts == null) {
            initProviderCounts();
        }
        String ap = AdsConfig.getAdProvider(app);
        if ("baidu".equals(ap)) {
            providerShowCounts.put("baidu", Integer.valueOf(1));
        } else if ("gdt".equals(ap)) {
            AdsConfig.prepareGdtAds(app);
            providerShowCounts.put("gdt", Integer.valueOf(1));
        } else if ("bytedance".equals(ap)) {
            AdsConfig.prepareBytedanceAds(app);
            providerShowCounts.put("bytedance", Integer.valueOf(1));
        } else if ("bytedace_tt".equals(ap)) {
            AdsConfig.prepareBytedaceTtAds(app);
            providerShowCounts.put("bytedace_tt", Integer.valueOf(1));
        }
    }

    private static void prepareGdtAds(BralalorApp app) {
    }

    private static void prepareBytedanceAds(BralalorApp app) {
    }

    private static void prepareBytedaceTtAds(BralalorApp app) {
    }

    /**
     * Seeds five provider keys with 0, the value refreshAdProvider reads as not yet shown. Each
     * call replaces any existing map.
     */
    private static void initProviderCounts() {
        providerShowCounts = new HashMap<String, Integer>();
        providerShowCounts.put("baidu", 0);
        providerShowCounts.put("gdt", Integer.valueOf(0));
        providerShowCounts.put("bytedance", Integer.valueOf(0));
        providerShowCounts.put("reaper", Integer.valueOf(0));
        providerShowCounts.put("bytedace_tt", Integer.valueOf(0));
    }

    /**
     * Returns true only when the stored timestamp parses to a moment before now and
     * compareDayIsCurDay returns 0 for its first 8 characters. An empty or missing value returns
     * false, and so does a timestamp in the future.
     */
    public static boolean isRequestedToday(BralalorApp app, String timeStampKey) {
        String lastTimestamp = app.getStringValue(timeStampKey, "");
        LogUtil.e("XunAdSplashUtils :"+timeStampKey+":"+lastTimestamp);
        if (TextUtils.isEmpty(lastTimestamp)) {
            return false;
        }
        Date lastDate = TimeUtil.getDataFromTimeStamp(lastTimestamp);
        if (lastDate.before(new Date())) {
            String today = lastTimestamp.substring(0, 8);
            if (TimeUtil.compareDayIsCurDay(today, new Date()) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

}
