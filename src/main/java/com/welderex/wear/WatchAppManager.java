/*
 * Caches the installed-app list of one watch and answers per-app attribute lookups from it.
 * fetchInstalledApps asks AppStoreUtils for the list, replaces the cache with the parsed result,
 * and then reports to the caller. Each getter scans the cache for an app_id and returns a fixed
 * default when none matches, so every getter returns its default before the first successful
 * fetch.
 */
package com.welderex.wear;

import android.content.Context;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.utils.AppStoreUtils;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class WatchAppManager {

    private static WatchAppManager sInstance = null;
    private final Context context;
    private ArrayList appList = new ArrayList();

    public WatchAppManager(Context context) {
        this.context = context;
    }

    /**
     * The first call's Context is kept, and later Context arguments are ignored. The public
     * constructor still allows separate instances with their own lists.
     */
    public static synchronized WatchAppManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new WatchAppManager(context);
        return sInstance;
    }

    public void fetchInstalledApps(String eid, BralalorApp app, final AppStoreUtils.OperationCallback callback) {
        AppStoreUtils.getInstance(this.context).getInstalledAppList(
                eid,
                app.getNetService(),
                app.getToken(),
                new AppStoreUtils.OperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // If parsing or conversion throws, the error is only printed: appList
                            // keeps its old contents and the caller's callback is not called.
                            JSONArray jsonArray = (JSONArray) JSONValue.parse(result);
                            appList = WatchAppBean.toWatchAppList(jsonArray);
                            callback.onSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        callback.onFail(error);
                    }
                });
    }

    public String getAppAttr(String appID) {
        // The first match wins for duplicate IDs, and appID must be non-null because equals is
        // called on it. Missing apps give an empty attr.
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.attr;

        return "";
    }

    /**
     * A missing app reads as 0, the same as a stored 0.
     */
    public int getAppHidden(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.hidden;

        return 0;
    }

    public int getAppPowerOnOff(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.power_onoff;

        return 0;
    }

    /**
     * -1 when the app is missing.
     */
    public int getAppStatus(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.status;

        return -1;
    }

    /**
     * Missing apps default to type 1.
     */
    public int getAppType(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.type;

        return 1;
    }

    /**
     * -1 when the app is missing.
     */
    public int getAppVersionCode(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.version_code;

        return -1;
    }

    /**
     * Missing apps read as 1.
     */
    public int getAppWifi(String appID) {
        for (WatchAppBean app : (ArrayList<WatchAppBean>) appList)
            if (appID.equals(app.app_id))
                return app.wifi;

        return 1;
    }
}
