/*
 * Tracks the app's activities through lifecycle callbacks registered on the application and
 * detects when the app comes back from the background, then opens splash ad screens and sends an
 * immediate heartbeat. All state is static and shared: a list of activity local class names, a
 * count of started activities, and a back-to-foreground flag. onActivityStarted sets the flag when
 * the count is zero, and the following onActivityResumed reads it, acts on it and clears it.
 * Nothing is tracked until observeActivityLifeCycle has been called.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welderex.wear.AdsConfig;
import com.welderex.wear.AdsHelper;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.SplashAdActivity;
import com.evdevan.xun.activitys.XunAdSplashActivity;
import com.evdevan.xun.beans.ADShowData;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleUtils {
    private static final String TAG = "ActivityLifecycleUtils";

    /**
     * Holds getLocalClassName values in creation order. A name is appended on create and removed
     * on destroy, and the same name can appear more than once.
     */
    private static List<String> activityList = new ArrayList<>();

    /**
     * Returns the live list itself as a raw List, the same instance that getActivityList returns.
     */
    static List getTrackedActivities(){
        return activityList;
    }

    /**
     * 前台activity的数量
     */
    private static  int foregroundActivityCount = 0;

    static int getForegroundActivityCount(){
        return foregroundActivityCount;
    }

    /**
     * 是否从后台切到前台
     */
    private static boolean isBackToFore;

    static boolean isBackToFore() {
        return isBackToFore;
    }

    static void setForegroundActivityCount(int foregroundActivityCount) {
        ActivityLifecycleUtils.foregroundActivityCount = foregroundActivityCount;
    }

    static void setBackToFore(boolean backToFore) {
        isBackToFore = backToFore;
    }

    /**
     * Does nothing when AdsConfig.shouldShowSplashAd is false. Otherwise it refreshes the ad
     * provider before launching XunAdSplashActivity, which is tagged with splash_type "back2Fore".
     */
    private static void executeBackToFore(BralalorApp application, Activity activity){
        if (!AdsConfig.shouldShowSplashAd(application)){
            return;
        }
        AdsConfig.refreshAdProvider(application);
        Intent intent = new Intent(activity, XunAdSplashActivity.class);
        intent.putExtra("splash_type","back2Fore");
        activity.startActivity(intent);
    }

    private static boolean allowReqXunAd(){
        return false;
    }

    /**
     * Runs only while the app's splash switch is on. It asks the application for a splash id and
     * proceeds only when that id differs from the sentinel string. It then looks the id up in the
     * app's ad show list, and passes the matching entry to SplashAdActivity.
     */
    private static void executeBackToForeToMiTu(BralalorApp application, Activity activity) {
        application.sdcardLog("one_post_sd_info:executeBackToForeToMiTu:isAdSplashOnOff:" + application.isAdSplashOnOff() + ":" + AdsConfig.getAdProvider(application));
        if ( application.isAdSplashOnOff()) {
            String splshId = application.startSplashPage();
            application.sdcardLog("one_post_sd_info:executeBackToForeToMiTu:splshId:" + splshId);
            if (!splshId.equals("#########")) {
                int size;
                ADShowData data = new ADShowData();
                // Linear search that leaves size at the index of the first matching adId. Example:
                // with 3 entries and a match at index 1, size ends at 1. With no match, size ends
                // at 3, equal to the list size, and the method returns.
                for(size = 0; size < application.getAdShowList().size(); ++size) {
                    data = (ADShowData) application.getAdShowList().get(size);
                    if (data.adId.equals(splshId)) {
                        break;
                    }
                }
                application.sdcardLog("one_post_sd_info:executeBackToForeToMiTu:size:" + size + ":" + application.getAdShowList().size());
                if (size == application.getAdShowList().size()) {
                    return ;
                }
                application.sdcardLog("one_post_sd_info:executeBackToForeToMiTu:gotoactivity:adfilepath+adInterval+targetUrl:" + data.adId + ":" + data.adShowTime + ":" + data.adTarUrl);
                Intent intent2 = new Intent(activity, SplashAdActivity.class);
                intent2.putExtra("evdevan_spash_info", data);
                // The splash activity is started only when the recorded call state is idle, so it
                // is not shown while a call is ringing or active.
                if (application.callState == TelephonyManager.CALL_STATE_IDLE)
                    activity.startActivity(intent2);
            }
        }
    }
    static void runBackToFore(BralalorApp application, Activity activity){
        executeBackToFore(application,activity);
    }
    static void runBackToForeToMiTu(BralalorApp application, Activity activity){
        executeBackToForeToMiTu(application,activity);
    }
    /**
     * Public view of the same mutable list used for tracking. Changes made by callers affect
     * isInWhiteList and getTopOfActivitiesTask.
     */
    public static List<String> getActivityList() {
        return activityList;
    }

    /**
     * 获取当前栈中栈顶的Activity
     */
    public static String getTopOfActivitiesTask() {
        // Returns the last entry, which is the most recently added name still tracked. Returns an
        // empty string when the list is empty.
        if (activityList != null && activityList.size() > 0) {
            return activityList.get(activityList.size() - 1);
        }
        return "";
    }

    /**
     * Entries are matched by substring, so "VideoCallActivity" also matches any name containing
     * it, such as "VideoCallActivity2".
     */
    private static String[] whiteList = {"XunAdSplashActivity","VideoCallActivity","VideoCallActivity2","WelcomeActivity","LoginPasswordActivity",
            "LoginActivity","SosStartActivity","GroupMessageActivity","PrivateMessageActivity","NoticeTypeActivity","SystemMessageActivity","MultFunWebViewActivity","stepsRankActivity"};
    /**
     * Scans every tracked name, not just the top one. It returns true if any name still in the
     * list contains any whitelist entry. An empty list gives false.
     */
    private static boolean isInWhiteList(){
        for (String activityName : activityList) {
            LogUtil.i(TAG+" isInWhiteList "+activityName);
            for (String whiteName : whiteList){
                if (activityName.contains(whiteName)){
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isCurrentInWhiteList(){
        return isInWhiteList();
    }

    /**
     * True while at least one counted activity is between onStart and onStop. Excluded jump and
     * distribute activities never affect this.
     */
    public static boolean isTop(){
        if (foregroundActivityCount >0){
            return true;
        }
        return false;
    }

    /**
     * Registering more than once would add another set of callbacks, so each activity would be
     * counted and listed once per registration.
     */
    public static void observeActivityLifeCycle(BralalorApp mApp) {
        mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                LogUtil.i(TAG + " onActivityCreated: "  + activity.getLocalClassName());
                getTrackedActivities().add(activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                LogUtil.i(TAG + " onActivityStarted foregroundActivityCount:"+getForegroundActivityCount()+ "  " + activity.getLocalClassName());
                // A count of zero here means no counted activity was started, so the app is
                // entering the foreground. Splash and welcome screens are skipped so they do not
                // set the flag. The statistic with id 110 is recorded.
                if (getForegroundActivityCount() == 0){
                    if (!activity.getLocalClassName().contains("XunAdSplashActivity") && !activity.getLocalClassName().contains("WelcomeActivity")){
                        setBackToFore(true);
                        BaiDuStatCollect.onBaiDuStatHandlerById(activity, 110);
                    }
                }

                // Jump and distribute activities are kept out of the count. The same four names
                // are excluded in onActivityStopped, which keeps increments and decrements
                // balanced.
                if (!activity.getLocalClassName().contains("JumpDistrbuteActivity") && !activity.getLocalClassName().contains("HonorDistrbuteActivity") && !activity.getLocalClassName().contains("OppoJumpDistributeActivity")
                        && !activity.getLocalClassName().contains("VivoJumpDistributeActivity")) {
                    setForegroundActivityCount(getForegroundActivityCount() + 1);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                LogUtil.i(TAG + " onActivityResumed isBackToFore:" + isBackToFore() + "  " + activity.getLocalClassName());
                // When no whitelisted activity is tracked, this records statistic 111 and fetches
                // server updates before running both splash paths. Either path may start its own
                // activity.
                if(isBackToFore() && !isCurrentInWhiteList()) {
                    //执行调用开屏广告的操作
                    BaiDuStatCollect.onBaiDuStatHandlerById(activity, 111);
                    AdsConfig.fetchServerUpdates(mApp,activity);
                    runBackToFore(mApp,activity);
                    runBackToForeToMiTu(mApp,activity);
                }
                // The heartbeat is sent on return to the foreground except on these screens. It is
                // skipped when the net service is null.
                if(isBackToFore() && !activity.getLocalClassName().contains("NoLoginMainActivity") && !activity.getLocalClassName().contains("LoginActivity") && !activity.getLocalClassName().contains("VideoCallActivity")){
                    if(mApp.getNetService() != null) {
                        LogUtil.e(TAG + " onActivityResumed sendBeatHeartImmidiately");
                        mApp.sdcardLog( TAG + " onActivityResumed sendBeatHeartImmidiately");
                        mApp.getNetService().sendHeartBeatImmediately();
                    }
                }
                // Cleared on every resume, so only the first resume after returning from the
                // background acts on the flag.
                setBackToFore(false);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                LogUtil.e(TAG + " onActivityStopped foregroundActivityCount:"+getForegroundActivityCount() + "  " + activity.getLocalClassName());
                if (!activity.getLocalClassName().contains("JumpDistrbuteActivity") && !activity.getLocalClassName().contains("HonorDistrbuteActivity") && !activity.getLocalClassName().contains("OppoJumpDistributeActivity")
                        && !activity.getLocalClassName().contains("VivoJumpDistributeActivity")) {
                    // Decrement that matches the increment in onActivityStarted.
                    setForegroundActivityCount(getForegroundActivityCount() - 1);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Any exception during removal is caught and printed, so destruction callbacks
                // never propagate it.
                try {
                    if (getTrackedActivities() != null) {
                        LogUtil.i(TAG + " onActivityDestroyed: " + activity.getLocalClassName());
                        // remove(Object) drops only the first equal name. With duplicates the
                        // earliest entry goes, so the most recently added copy stays last.
                        getTrackedActivities().remove(activity.getLocalClassName());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows an interaction ad only when the application is non-null and AdsHelper reports the show
     * view as "msg".
     */
    private static void showInterAd(BralalorApp application,Activity activity) {
        LogUtil.e("XunAdInteractionSplash Foreground.");
        if (application!= null) {
            if(AdsHelper.getAdsShowView(application).equals("msg")) {
                AdsHelper.showInteractionAd(application, activity);
            }
        }
    }
}
