package com.welderex.wear;

import android.util.Log;

public abstract class SkLogger {
    private static boolean debugEnabled = false;

    private static void printLog(int i, String str, String str2) {
        if (debugEnabled) {
            if (str2 == null) {
                str2 = "(null)";
            }
            Log.println(i, "TMSDK_SK_" + str, str2);
        }
    }

    public static void logDebug(String str, String str2) {
        printLog(3, str, str2);
    }

    public static void logError(String str, String str2) {
        printLog(6, str, str2);
    }

    public static void logInfo(String str, String str2) {
        printLog(4, str, str2);
    }
}
