package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.google.gson.Gson;

/**
 * Keeps the last known data of each watch on the phone (one JSON entry per EID, written after the
 * cloud's device parameters are merged in); cleared when the account is deleted.
 */
public class DeviceDataManager {

    private static DeviceDataManager instance;
    private final SharedPreferences prefs;

    private DeviceDataManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("device_data", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDataManager(context);
        }
        return instance;
    }

    public void saveWatchData(WatchData watch) {
        if (watch == null || watch.getEid() == null) {
            return;
        }
        try {
            prefs.edit().putString(watch.getEid(), new Gson().toJson(watch)).apply();
        } catch (RuntimeException e) {
            LogUtil.e("saveWatchData " + e);
        }
    }

    public void updateWatchData(WatchData watch) {
        saveWatchData(watch);
    }

    public void updateWatch(WatchData watch) {
        saveWatchData(watch);
    }

    /** Puts the kept profile of the watch back into it (an edit the cloud refused is undone); nothing when none is kept. */
    public void revertWatchData(WatchData watch) {
        String json = watch == null || watch.getEid() == null ? null : prefs.getString(watch.getEid(), null);
        if (json == null) {
            return;
        }
        WatchData kept = new Gson().fromJson(json, WatchData.class);
        watch.setNickname(kept.getNickname());
        watch.setSex(kept.getSex());
        watch.setBirthday(kept.getBirthday());
        watch.setHeight(kept.getHeight());
        watch.setWeight(kept.getWeight());
        watch.setHeadPath(kept.getHeadPath());
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
