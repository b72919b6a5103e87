package com.evdevan.xun.utils;

import android.content.Context;

/**
 * Facts the cloud login reports about the phone.
 */
public class XimalayaUtil {

    /** The Xiaomi push region of the phone's country: "China" for CN, else "Global". */
    public static String getMipushRegion(Context context) {
        return "CN".equals(SystemUtils.getCountryZipCode2(context)) ? "China" : "Global";
    }

    /** The story storage of the current watch in KB (its config's supportStorageSize; 0 unknown). */
    public static int getWatchMemorySize(com.evdevan.xun.BralalorApp app) {
        return app.getCurWatchConfigData().getStory_storage_size();
    }
}
