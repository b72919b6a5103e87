/*
 * Supplies server base addresses for the app's services. Getters built on apiBase choose the main
 * or test API base at each call from a stored flag and append a service path. The rest return one
 * fixed host and ignore their Context. The public static base fields are plain strings set when
 * the class loads.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ServerUrls {
    /**
     * These fields are public and non-final, so any code may reassign them. apiBase reads them at
     * each call, so a reassignment reaches the apiBase getters from then on.
     */
    public static String mainApiBase = "https://api.vendor.example/app";
    public static String testApiBase = "https://apptest.vendor.example/app";

    public static String storyBase = "https://story.vendor.example";
    /**
     * These derived fields are concatenated once, at class initialization, from mainApiBase. They
     * hold the main base whatever the flag says, and later changes to mainApiBase do not reach
     * them.
     */
    public static String cdbmpBase = ServerUrls.mainApiBase + "/cdbmp";
    public static String imageAiBase = ServerUrls.mainApiBase + "/imageai";
    public static String aiKnowledgeBase = ServerUrls.mainApiBase + "/aiknowledge";
    public static String odmBase = ServerUrls.mainApiBase + "/odm";
    public static String focusServerBase = ServerUrls.mainApiBase + "/focussever";
    public static String friendCircleBase = ServerUrls.mainApiBase + "/friendcircle";
    public static String funnyClockBase = ServerUrls.mainApiBase + "/funnyclock";
    public static String deviceCoinBase = ServerUrls.mainApiBase + "/devicecoin";
    public static String emojiStoreBase = ServerUrls.mainApiBase + "/emojistore";
    public static String hsDataBase = ServerUrls.mainApiBase + "/hsdatav1";
    public static String wmpfAuthBase = ServerUrls.mainApiBase + "/wmpfauth";
    public static String xunSmsBase = ServerUrls.mainApiBase + "/xunsms";
    public static String logRankingBase = ServerUrls.mainApiBase + "/logtranking";
    public static String baseServiceBase = ServerUrls.mainApiBase + "/baseservice";
    public static String dialShopBase = ServerUrls.mainApiBase + "/dialshopv2";
    public static String weatherBase = ServerUrls.mainApiBase + "/weather";
    public static String photoServerBase = ServerUrls.mainApiBase + "/photoserver";
    /**
     * Returns testApiBase when the int "dev_server_flag" in the "bralalor_share" preferences is
     * greater than 0. A missing key reads as 0, and 0 or negative selects mainApiBase. The flag is
     * re-read on every call, so a change applies to the next URL built.
     */
    public static String apiBase(Context context) {
        SharedPreferences share_pref = context.getSharedPreferences("bralalor_share", Context.MODE_PRIVATE);
        int dev_flag = share_pref.getInt("dev_server_flag", 0);
        if (dev_flag > 0) {
            return testApiBase;
        }

        return mainApiBase;
    }

    public static String getAccountUrl(Context context){
       // The Context goes unused here, so null is accepted. The getters built on apiBase need a
       // non-null Context to read preferences.
       return "https://account.vendor.example";
    }
    public static String getActManageUrl(Context context){
       // Example: with dev_server_flag at 1 this returns the test base followed by /actmanage.
       // With the flag missing or 0 it returns the main base followed by /actmanage.
       return apiBase(context)+"/actmanage";
    }

    public static String getAlarmCenterUrl(Context context){
        return apiBase(context)+"/alarmcenter";
    }

    public static String getAlimpUrl(Context context){
       return apiBase(context)+"/alimp";
    }

    public static String getBusinessUrl(Context context){
       return "https://business.vendor.example";
    }

    public static String getCloudAlbumUrl(Context context){
       // The path segment repeats, giving /cloudalbum/cloudalbum after the base. getHelpCenterUrl
       // does the same with helpcenter.
       return apiBase(context)+"/cloudalbum/cloudalbum";
    }

    public static String getCourseUrl(Context context){
       return apiBase(context)+"/course";
    }

    public static String getDialShopUrl(Context context){
       return "https://dial-shop.vendor.example";
    }
    public static String getEnStudyUrl(Context context){
       return apiBase(context)+"/enstudy";
    }
    public static String getFileServerUrl(Context context){
       return  apiBase(context)+"/fileserver";
    }

    public static String getFlowMeterUrl(Context context){
        return  apiBase(context)+"/flowmeter";
    }

    public static String getGuardUrl(Context context){
        return  apiBase(context)+"/guard";
    }

    public static String getHelpCenterUrl(Context context){
        return  apiBase(context)+"/helpcenter/helpcenter";
    }
    public static String getDCenterUrl(Context context){
       return "https://dcenter.vendor.example";
    }
    public static String getPrivacyUrl(Context context){
        return  apiBase(context)+"/privacy";
    }
    public static String getNPrivacyUrl(Context context){
        return  apiBase(context)+"/nprivacy";
    }
    public static String getCloudUrl(Context context){
       return "https://cloud.vendor.example";
    }
    public static String getSportUrl(Context context){
       return "https://sportpk.vendor.example";
    }
    public static String getStepsUrl(Context context){
        return  apiBase(context)+"/steps";
    }
    public static String getApplicationUrl(Context context){
       return "https://application.vendor.example";
    }
    public static String getStudyWordsUrl(Context context){
        return  apiBase(context)+"/studywordsv2";
    }
    public static String getTimeManageUrl(Context context){
        return  apiBase(context)+"/timemanage";
    }
    public static String getUpgradeUrl(Context context){
       return apiBase(context)+"/upgrade";
    }
    public static String getWechatUrl(Context context){
       return "https://wechat.vendor.example";
    }
    /**
     * Reads the same flag as apiBase, but switches between its own pair of hosts instead of
     * appending a path. The system property bralalor.appstore.url points it at another one (a stand-in).
     */
    public static String getAppStoreUrl(Context context){
        SharedPreferences share_pref = context.getSharedPreferences("bralalor_share", Context.MODE_PRIVATE);
        int dev_flag = share_pref.getInt("dev_server_flag", 0);
        if (dev_flag > 0) {
            // Both branches read the same property key, so once that property is set it wins
            // whatever the flag holds. The flag only chooses between the two defaults.
            return System.getProperty("bralalor.appstore.url", "https://appstoretest.vendor.example");
        }
        return System.getProperty("bralalor.appstore.url", "https://appstore.vendor.example");
    }
    public static String getAdUrl(Context context){
       return "https://ad.vendor.example";
    }
}
