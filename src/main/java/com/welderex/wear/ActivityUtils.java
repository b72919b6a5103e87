package com.welderex.wear;

import android.app.Activity;

/**
 * Whether a screen can still be worked on: an activity that is gone (null), finishing or
 * destroyed must not get new views, dialogs or image loads.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** How many netdisk pictures the current sync has downloaded (reset by the netdisk screen). */
    private static int downloadedCount;

    public static void setDownloadedCount(int count) {
        downloadedCount = count;
    }
}
