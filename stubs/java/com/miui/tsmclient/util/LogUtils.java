package com.miui.tsmclient.util;

import android.util.Log;

/** Stand-in for the Xiaomi TSM client SDK's LogUtils (not served by any registry): log lines under one tag. */
public final class LogUtils {
    private static final String TAG = "TSMClient";

    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /** A trace line (lifecycle of the screens). */
    public static void t(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
