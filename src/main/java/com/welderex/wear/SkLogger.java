/*
 * Debug-gated logging: each method forwards to printLog, which writes under a prefixed tag only
 * when debugEnabled is true.
 */
package com.welderex.wear;

import android.util.Log;

public abstract class SkLogger {
    private static boolean debugEnabled = false;

    private static void printLog(int priority, String tag, String msg) {
        if (debugEnabled) {
            // Log.println throws on a null message, so a placeholder is printed instead.
            if (msg == null) {
                msg = "(null)";
            }
            Log.println(priority, "TMSDK_SK_" + tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg);
    }

    public static void logError(String tag, String msg) {
        printLog(Log.ERROR, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        printLog(Log.INFO, tag, msg);
    }
}
