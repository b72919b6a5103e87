package com.welderex.wear;

import com.evdevan.xun.beans.WatchData;

import java.util.List;

/**
 * Keeps a screen's own watch list in step with the app's: the list is emptied and refilled with
 * the current watches (none when the app has no list).
 */
public final class WatchListUtil {

    private WatchListUtil() {
    }

    public static void copyWatchList(List<WatchData> target, List<WatchData> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }
}
