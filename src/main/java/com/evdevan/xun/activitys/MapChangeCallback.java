/*
 * Confirms a map provider switch: it sends the zero-based type to the network service, stores the
 * 1-based choice under change_map with change_map_operation set to 1, logs, restarts the app, and
 * then destroys the map cache helper for that index.
 */
package com.evdevan.xun.activitys;

import com.welderex.wear.MapCacheHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class MapChangeCallback implements Function0<Unit> {
    final int index;
    final MapSettingActivity activity;
    MapChangeCallback(final MapSettingActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Unit invoke() {
        if (activity.myApp.getNetService() != null) {
            // index is 1-based, so the first picker entry sends 0. The call is skipped when there
            // is no network service, but the values below are still written.
            activity.myApp.getNetService().setMapType(index - 1, activity.getLocTypeCallback());
        }
        activity.myApp.setValue("change_map", index);
        activity.myApp.setValue("change_map_operation", 1);
        activity.myApp.sdcardLog("doLogout reason: change map");
        activity.myApp.reStartApp();

        MapCacheHelper mapCacheHelper = MapCacheHelper.getInstance(activity, index);
        mapCacheHelper.destroy();
        return null;
    }
}
